/*
 * Renders a one-line text input with the value attribute-escaped, size turned into a CSS pixel
 * width and maxLength into the maxlength attribute. Checks added through validate are emitted
 * after it as a LiveValidation script bound to the field's id, the same scheme SelectMenu uses.
 */
package org.beldatec.common.html;

public class TextBox extends HtmlObject {
  private String gName;
  private String gValue;
  private int gSize;
  private int gMaxLength;
  private String gValidation;

  public TextBox(String name, String value, int size, int maxLength) {
    gName= name;
    gValue= value;
    gSize= size;
    gMaxLength= maxLength;
    gValidation="";
  }

  public TextBox(String name, int value, int size, int maxLength) {
    // Numbers go through String.valueOf, e.g. 0 renders as value "0".
    this(name,String.valueOf(value),size,maxLength);
  }

  public void validate(String check) {
    this.gValidation+=gName+".add("+ check+ ");";
  }
  private String getValidations() {
    if(!gValidation.equals("")) {
      return " <script type=\"text/javascript\">var "+ gName+"= new LiveValidation('"+gName+"');"+
      gValidation+"</script>";
    }
    return "";
  }

  public String toHtml() {
    return "<input type=\"text\" class=\"TextBox\" name=\""+ gName+ "\""+
                              " id=\""+gName+"\""+
                              " value=\""+escapeAttr(gValue)+ "\""+
                              " maxlength="+ gMaxLength+
                              " style=\"width:"+ gSize+ "px;\""+
                              this.getAttributes()+
                              ">"+ getValidations();
  }
}
