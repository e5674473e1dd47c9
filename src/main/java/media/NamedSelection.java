/*
 * Pairs a name with a selected flag; the name is fixed at construction while the flag can be
 * changed later.
 */
package media;

public class NamedSelection {
	   private String name;
	   private boolean selected;
	   public NamedSelection(String name,boolean selected){
	      this.name = name;
	      this.selected = selected;
	   }
	   public String getName(){
	      return name;
	   }
	   public void setSelected(boolean selected){
	      this.selected = selected;
	   }
	   public boolean isSelected(){
	      return selected;
	   }
	}
