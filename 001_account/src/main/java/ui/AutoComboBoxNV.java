/*
 * Makes the name/value combo box editable with type-ahead. Each insertion into the editor's
 * document looks up the first name that contains the whole typed text, without regard to case, and
 * selects it. Key handlers let Up, Down, Page Up, Page Down and Enter write neighbouring names
 * into the text. A focus handler puts the selection back to the first item when the text no longer
 * matches the selected name. The document, the key listener and the focus listener are moved to
 * each new editor through configureEditor.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import util.ArrayUtil;

public class AutoComboBoxNV extends ComboBoxNV{
  ComboBoxModel    model;
  JTextComponent    editor;
  AutoDocument     document;
  /**
   * While true, typed input is dropped and action events do not re-highlight the text.
   */
  boolean           selecting=false;
  boolean hidePopupOnFocusLoss;
  boolean hitBackspace=false;
  boolean hitBackspaceOnSelection;
  KeyListener     editorKeyListener;
  FocusListener   editorFocusListener;
  ///////////////////////////////////////////////////////////////////////////////////////////
  class AutoDocument extends PlainDocument{
    /**
     * Runs for each insertion. It matches the full document text, not just the new characters, and
     * then selects from the end of the insertion to the end of the text.
     */
    public void insertString(int offs, String input, AttributeSet attr) throws BadLocationException{
      if(selecting) return;
      super.insertString(offs,input,attr);
      // lookup and select a matching item
      Object item = lookupItem(getText(0,getLength()));
      if(item != null){
        setNameSelected(item);
      }
      // select the completed part
      highlightCompletedText(offs+input.length());
    }
    /**
     * Calls the superclass methods directly, so setting text here does no lookup and leaves the
     * selected index unchanged.
     */
    private void setText(String text){
      try{
        super.remove(0,getLength());
        super.insertString(0,text,null);
      }
      catch(BadLocationException e){
        throw new RuntimeException(e.toString());
      }
    }
  }
  ///////////////////////////////////////////////////////////////////////////////////////////
  public AutoComboBoxNV(ArrayList items,String name_col,String value_col,int selected_value){
    super(items,name_col,value_col,selected_value);
    model=getModel();
    document=new AutoDocument();

    addActionListener(
      new ActionListener(){
        public void actionPerformed(ActionEvent e){
          if(!selecting) highlightCompletedText(0);
        }
      }
    );

    addPropertyChangeListener(
      new PropertyChangeListener(){
        public void propertyChange(PropertyChangeEvent e) {
          if(e.getPropertyName().equals("editor")) configureEditor((ComboBoxEditor)e.getNewValue());
          if(e.getPropertyName().equals("model")) model=(ComboBoxModel)e.getNewValue();
        }
      }
    );
    // Any key press first opens the popup when the box is displayable. The navigation keys change
    // only the editor text, from the current selected index, and beep at a boundary.
    editorKeyListener=new KeyAdapter(){
      public void keyPressed(KeyEvent e) {
        if(isDisplayable()) setPopupVisible(true);
        hitBackspace=false;
        switch(e.getKeyCode()){
         case KeyEvent.VK_BACK_SPACE:
           hitBackspace=true;
           hitBackspaceOnSelection=editor.getSelectionStart()!=editor.getSelectionEnd();
           break;
         case KeyEvent.VK_ENTER:
           if(getSelectedIndex()==getItems().size()-1) {
             getToolkit().beep();
           }
           else document.setText(getName(getSelectedIndex()));
           break;
         case KeyEvent.VK_PAGE_UP:
           // Page keys move by 8 positions. For example, with index 20 selected, Page Up writes
           // the name at index 12, while any index up to 8 just beeps.
           if(getSelectedIndex()<=8) {
             getToolkit().beep();
           }
           else document.setText(getName(getSelectedIndex()-8));
           break;
         case KeyEvent.VK_PAGE_DOWN:
           if(getSelectedIndex()>=getItems().size()-8) {
             getToolkit().beep();
           }
           else document.setText(getName(getSelectedIndex()+8));
           break;
         case KeyEvent.VK_UP:
           if(getSelectedIndex()==0) {
             getToolkit().beep();
           }
           else document.setText(getName(getSelectedIndex()-1));
           break;
         case KeyEvent.VK_DOWN:
           if(getSelectedIndex()==getItems().size()-1) {
             getToolkit().beep();
           }
           else document.setText(getName(getSelectedIndex()+1));
           break;
        }
      }
    };

    // The popup is hidden on focus loss only when the java.version property starts with "1.5".
    hidePopupOnFocusLoss=System.getProperty("java.version").startsWith("1.5");
    editorFocusListener=new FocusAdapter(){
     public void focusGained(FocusEvent e) {
         highlightCompletedText(0);
     }
     public void focusLost(FocusEvent e) {
         if(hidePopupOnFocusLoss) setPopupVisible(false);
         try{
           // When the text no longer matches the selected name, both the selection and the text
           // fall back to the first item. Any exception in this check is discarded.
           if(!getName(getSelectedIndex()).equals(document.getText(0,document.getLength()))){
             setSelectedIndex(0);
             document.setText(getName(getSelectedIndex()));
           }
         }
         catch(Exception ex){}
     }
    };
    // Also called on each "editor" property change. It detaches the listeners from the old editor
    // before attaching them and the shared document to the new one.
    configureEditor(getEditor());
    Object selected=getSelectedObjectValue();
    // Shows the initially selected value as text. This must come after configureEditor so that the
    // document is in place.
    if(selected!=null) document.setText(selected.toString());
    highlightCompletedText(0);
    setEditable(true);
  }
  /**
   * Assumes the editor component is a JTextComponent, because of the cast below.
   */
  void configureEditor(ComboBoxEditor newEditor){
    if (editor != null) {
      editor.removeKeyListener(editorKeyListener);
      editor.removeFocusListener(editorFocusListener);
    }
    if(newEditor !=null){
      editor=(JTextComponent)newEditor.getEditorComponent();
      editor.addKeyListener(editorKeyListener);
      editor.addFocusListener(editorFocusListener);
      editor.setDocument(document);
    }
  }
  private void highlightCompletedText(int start){
    editor.setCaretPosition(document.getLength());
    editor.moveCaretPosition(start);
  }
  /**
   * Uses an exact, case-sensitive match on the name column. If no name matches, it selects index
   * 0, and an empty list leaves the selection as it is.
   */
  public void setNameSelected(Object selected_name){
      ArrayList items=getItems();
      for(int i=0;i<items.size();i++){
        String name=ArrayUtil.getString(getName_col(),i,items);
        if(name.equals(selected_name)) {
          setSelectedIndex(i);
          return;
        }
      }
      if(items.size()>0) setSelectedIndex(0);
  }
  public void setSelected(int index) {
    this.setSelectedIndex(index);
    document.setText(getSelectedName());
  }

  private String getName(int i)
  { return ArrayUtil.getString(getName_col(),i,getItems());}

  ///////////////////////////////////////////////////////////////////////////////////////////
  private Object lookupItem(String pattern){
    // The current selection is tried first, so typing that still fits it keeps it. For example,
    // with Apple selected, typing "pl" keeps Apple.
    Object selectedItem=getSelectedName();
    if(selectedItem!=null&&startsWithIgnoreCase(selectedItem.toString(),pattern))return selectedItem;
    else{
      // iterate over all items
      int n=model.getSize();
      // Counts to the model size but reads names from getItems, so both must hold the same number
      // of rows.
      for(int i=0;i<n;i++){
        Object currentItem=getName(i);
        // current item contains the pattern?
        if(currentItem !=null&&startsWithIgnoreCase(currentItem.toString(),pattern)) return currentItem;
      }
    }
    // no item contains the pattern => return null
    return null;
  }
  // checks if str1 contains str2 - ignores case
  private boolean startsWithIgnoreCase(String str1, String str2){
    // Tests containment anywhere in the string after upper-casing both, so "an" matches "Banana".
    if(str1.toUpperCase().indexOf(str2.toUpperCase())>=0) return true;
    else return false;
  }

}
