/*
 * Dumps every row of one SQLite table into an Excel workbook on external storage: rows are first
 * read into a string grid whose top row holds the column names, then each grid cell is written as
 * a text label at the same row and column of a single sheet, and the workbook is written and
 * closed.
 */
package app.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import jxl.write.biff.RowsExceededException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.Workbook;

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
        // The file goes straight into the root of external storage under the given name, so the
        // caller supplies any extension.
        String path = Environment.getExternalStorageDirectory() + "/" + excelName + "";
        Log.d(TAG, "writeExcel() returned: filename: " + path);

        int columnCount, rowCount;

        // The table name is quoted as an identifier
        String sql = "select * from \"" + tableName.replace("\"", "\"\"") + "\"";
        Cursor result = database.rawQuery(sql, new String[0]);
        columnCount = result.getColumnCount();
        rowCount = result.getCount(); // first row is title
        // 创建一个二维数组
        String[][] datas = new String[rowCount + 1][columnCount];
        int i = 0, j;
        // For an empty table moveToFirst fails, so even the header row stays null.
        if (result.moveToFirst()) {
            while (result.getPosition() < result.getCount()) {
                for (j = 0; j < columnCount; j++) {
                    if (i == 0) {
                        // Column names are filled while handling the first cursor row, since i is
                        // 0 only then.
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
        }
        result.close();
        WritableWorkbook workbook = null;
        try {
            // 获得一个工作薄
            workbook = Workbook.createWorkbook(new File(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If creating the workbook threw, nothing is written and the caller is not told.
        if (workbook != null) {
            // 创建一个工作表,0表示第一页
            WritableSheet sheet = workbook.createSheet("sheet1", 0);
            sheet.getSettings().setDefaultColumnWidth(15);// 设置单元格的默认宽度
            // 循环插入数据
            for (i = 0; i < rowCount + 1; i++) {
                for (j = 0; j < columnCount; j++) {
                    Label label = new Label(j, i, datas[i][j]);
                    try {
                        sheet.addCell(label);
                    } catch (RowsExceededException e) {
                        e.printStackTrace();
                    } catch (WriteException e) {
                        e.printStackTrace();
                    }
                }
                
            }
            try {
                // 先写，再关闭
                workbook.write();
                workbook.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            }
        }
    }
}
