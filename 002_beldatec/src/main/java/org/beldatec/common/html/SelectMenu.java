/*
 * Renders an HTML select element whose options come from two columns of a RecordList, optionally
 * preceded by a placeholder option. When checks were added, a LiveValidation script follows the
 * select. Callers set the placeholder, size and positional default through the setters, then call
 * toHtml, which reads all of that state at the moment it runs. buildItemsByMap turns fixed
 * (code,name) arrays into a RecordList for the constructor.
 */
package org.beldatec.common.html;

import system.Lang;
import org.beldatec.common.RecordList;
import org.beldatec.common.RecordListCreator;

public class SelectMenu extends HtmlObject {
  private String gName;
  private String gNameCol;
  private String gValueCol;
  private RecordList gValues;
  private String gDefaultSelected;
  private boolean gHasNilItem;
  private String gNilItemName;
  private String gNilItemValue;
  private int gSize;
  private int gDefaultSelectedPos;
  private String gValidation;
  
  // option names and values are taken from the nameCol and valueCol columns of values
  public SelectMenu(String name, RecordList values, String nameCol, String valueCol, String defaultSelected) {
    // Defaults are a placeholder option with an empty value, a one-row menu, no positional
    // selection (-1 matches no index) and no validation script.
    gName= name;
    gValues= values;
    gNameCol= nameCol;
    gValueCol= valueCol;
    gDefaultSelected= defaultSelected;
    gHasNilItem= true;
    gNilItemName= Lang.set("-------");
    gNilItemValue= "";
    gSize=1;
    gDefaultSelectedPos= -1;
    gValidation= "";
  }

  public SelectMenu(String name, RecordList values, String nameCol, String valueCol, int defaultSelected) {
    // The number is compared as text, so 3 selects the row whose value column prints as "3".
    this(name,values,nameCol,valueCol,String.valueOf(defaultSelected));
  }

  public void setNilItemEnable(boolean enable) {
    gHasNilItem=enable;
  }

  public void setNilItem(String name, String value) {
    gNilItemName= name;
    gNilItemValue=value;
  }

  // set Nil Item to "-------"
  public void setPleaseSelItem() {
    gNilItemName= Lang.set("-------");
    gNilItemValue="";
  }
  
  public void setSize(int size) {
    gSize= size;
  }
  
  public void setDefaultSelectedPos(int pos) {
    gDefaultSelectedPos= pos;
  }
  
  public void validate(String check) {
    // Checks pile up as JavaScript statements on a variable named after the field, e.g.
    // validate("Validate.Presence") on menu "city" adds "city.add(Validate.Presence);".
    gValidation+=gName+".add("+ check+ ");";
  }
  
  private String getValidations() {
    if(!gValidation.equals("")) {
      return " <script type=\"text/javascript\">var "+ gName+"= new LiveValidation('"+gName+"');"+
      gValidation+"</script>";
    }
    return "";
  }
  public String toHtml() {
    StringBuffer html= new StringBuffer();
    
    html.append("<select class=\"SelectMenu\" name=\""+ gName+ "\""+
                              " id=\""+gName+"\""+
                              " size="+ gSize+
                              this.getAttributes()+
                              ">");
    if(gHasNilItem) {
      String selected="";
      // The placeholder is preselected when its value equals the default, e.g. when both are
      // empty.
      if(gNilItemValue.equals(gDefaultSelected))
        selected="selected";
      html.append("<option value=\""+gNilItemValue+"\" "+selected+">"+gNilItemName);
    }
    for(int i=0; i<gValues.size(); i++) {
      String selected= "";
      // Either test is enough: the row's value text matches the default, or its index equals the
      // positional default.
      if(gValues.getObj(gValueCol,i).toString().equals(gDefaultSelected) || i==gDefaultSelectedPos)
        selected="selected";
      html.append("<option value=\""+ escapeAttr(gValues.getObj(gValueCol,i).toString())+ "\" "+selected+">"+ escapeAttr(gValues.getObj(gNameCol,i).toString()));
    }
    html.append("</select>");
     
    html.append(getValidations());
    return html.toString();
  }

  // build items from Object[], each item = (code,name)
  public static RecordList buildItemsByMap(Object[] map) {
    RecordListCreator items=new RecordListCreator(new String[]{"code","name"});
    for(int i=0; i<map.length;i++) {
      // Each element must be a String[] laid out as (code,name), so the constructor then takes
      // nameCol "name" and valueCol "code".
      items.add((String[])map[i]);
    }
    return items.getRecordList();
  }
}
