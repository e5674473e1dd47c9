package app.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import g.d.a.bq;
import g.d.d_2;
import g.d.l;
import g.d.m;
import g.d.n;
import g.k_2;

import java.io.File;
import java.io.IOException;

public class ExcelExporter {
    private static final String TAG = "";
    private SQLiteDatabase database;
    private String tableName;

    public ExcelExporter(SQLiteDatabase db, String table) {
        this.database = db;
        this.tableName = table;
        Log.d(TAG, "ExcelTransform: constructor");
    }

    public void exportExcel(String excelName) {
        Log.d(TAG, "writeExcel: writeExcel");
        String path = Environment.getExternalStorageDirectory() + "/" + excelName + "";
        Log.d(TAG, "writeExcel() returned: filename: " + path);

        int columnCount, rowCount;
        int[] matrixBounds = new int[2];

        // The table name is quoted as an identifier
        String sql = "select * from \"" + excelName.replace("\"", "\"\"") + "\"";
        Cursor result = database.rawQuery(sql, new String[0]);
        columnCount = result.getColumnCount();
        rowCount = result.getCount(); // first row is title
        matrixBounds[0] = rowCount + 1;
        matrixBounds[1] = columnCount;
        // 创建一个二维数组
        String[][] datas = new String[matrixBounds[0]][matrixBounds[1]];
        int i = 0, j;
        if (result.moveToFirst()) {
            while (result.getPosition() < result.getCount()) {
                for (j = 0; j < columnCount; j++) {
                    if (i == 0) {
                        datas[i][j] = result.getColumnName(j);// 第一行为字段名称
                        datas[i + 1][j] = result.getString(j);// 第二行为字段内容
                    } else {
                        // 将其他数据添加进数组中
                        datas[i + 1][j] = result.getString(j);
                    }
                }
                result.moveToNext();
                i++;
            }
            result.close();
        }
        m workbook = null;
        try {
            // 获得一个工作薄
            workbook = k_2.a(new File(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (workbook != null) {
            // 创建一个工作表,0表示第一页
            l sheet = workbook.a("sheet1", 0);
            sheet.b().a(15);// 设置单元格的默认宽度
            // 循环插入数据
            for (i = 0; i < rowCount + 1; i++) {
                for (j = 0; j < columnCount; j++) {
                    d_2 label = new d_2(j, i, datas[i][j]);
                    try {
                        sheet.a(label);
                    } catch (bq e) {
                        e.printStackTrace();
                    } catch (n e) {
                        e.printStackTrace();
                    }
                }
                
            }
            try {
                // 先写，再关闭
                workbook.b();
                workbook.a();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (n e) {
                e.printStackTrace();
            }
        }
    }
}
