/*
 * Is a name/value combo box fixed to use "name" as the shown column and "code" as the value
 * column. Its static helpers build item lists with those two columns, each row given as code first
 * and then name.
 */
package ui;

import java.util.ArrayList;

import util.ArrayListCreator;

public class ComboBoxCN extends ComboBoxNV{
  public ComboBoxCN(ArrayList items){
    // Without a selected code, an empty string is passed as the selected value.
    super(items,"name","code","");
  }
  public ComboBoxCN(ArrayList items,String selected_value){
    super(items,"name","code",selected_value);
  }
  public String getSelectedCode(){
    return getSelectedStringValue();
  }
  public void setSelectedCode(String code){
    setItemSelected(code);
  }
  //***********************************************************************************************
  //                       build code/name items
  //***********************************************************************************************
  public static ArrayList buildItemsByArray(String[][] items){
    // Each inner array must give the code first and then the name, matching the column order here.
    // For example, {"Y","Yes"} gives code Y and name Yes.
    ArrayListCreator creator=new ArrayListCreator(new String[]{"code","name"});
    for(int i=0;i<items.length;i++){
      creator.add(items[i]);
    }
    return creator.getArrayList();
  }
  public static ArrayList buildItemsByMap(Object[] map){
    ArrayListCreator creator=new ArrayListCreator(new String[]{"code","name"});
    for(int i=0;i<map.length;i++){
      // Each map entry must be a String[] of code and name, or the cast throws a
      // ClassCastException.
      creator.add((String[])map[i]);
    }
    return creator.getArrayList();
  }
}
