/*
 * Non-modal Swing dialog with the group tree on the left and detail tabs for the selected group on
 * the right. MemberGroupPanels owns the tree and the detail panels; on each tree click the dialog
 * asks it to rebuild the panels for that group and re-adds them as tabs. The current user's read
 * and modify privileges on the selected group decide which tab content appears and whether a child
 * group can be added. The constructor order matters: the panels must exist before setLayout, and
 * setLayout creates the controls that setEventHandler and onSelectTreeNode use.
 */
package member;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import system.Lang;
import system.User;

import ui.DataDialog;
import ui.TableLayout;

import util.WinUtil;

public class MemberGroupDialog extends DataDialog {
	/**
	 * Fixed for the life of the dialog; changing the expired filter builds a new dialog instead of
	 * updating this one.
	 */
	private boolean gShowExpiredGroup;

	private MemberGroupPanels gMGGroupPanels;

	private JTabbedPane gTreeTP; //GROUP
	private JTabbedPane gDetailTP; //GROUP

	private JButton addNewGroupB; //GROUP
	private JCheckBox showExpiredGroupCB; //GROUP

	public MemberGroupDialog(JFrame frame,boolean showExpiredGroup){
		super(frame,"Member Group",false);
		gShowExpiredGroup=showExpiredGroup;
		gMGGroupPanels=new MemberGroupPanels(
			MemberGroup.ROOT_GROUP_SEQ,this,gShowExpiredGroup);
		setLayout();
		setEventHandler();
		setVisible(true);
	}
	public void setLayout(){
		//GROUP
		addNewGroupB=new JButton("Add Group");
		showExpiredGroupCB=new JCheckBox("Expired Group",gShowExpiredGroup);
		//GROUP TREE PANEL
		MemberGroupPanels.MGTreePanel mgTreePanel=gMGGroupPanels.getMGTreePanel();
		JScrollPane treeSP=new JScrollPane(mgTreePanel.getTree());
		treeSP.setSize(new Dimension(220,475));
		gTreeTP=new JTabbedPane();
		gTreeTP.setSize(new Dimension(220,475));
		gTreeTP.addTab(Lang.set("All Group"),treeSP);
		//GROUP DETAIL PANEL
		gDetailTP=new JTabbedPane();
		gDetailTP.setSize(new Dimension(525,510));
		// Shows the root group on the second tab (member panel) at start; this must come after
		// addNewGroupB is created, since onSelectTreeNode enables or disables it.
		onSelectTreeNode(MemberGroup.ROOT_GROUP_SEQ,1);
		TableLayout t=new TableLayout(this,800,570,20,20);

		t.addTable(new int[]{240,0},new int[]{480,30});
			t.addCell(gTreeTP,0,0,-1,-1);
			t.addCell(gDetailTP,1,0,-1,-1);
			t.addCell(addNewGroupB,0,1,-1,0);
			t.addCell(showExpiredGroupCB,0,1,100,0);
	}
	public void setEventHandler(){
		//TREE
		final MemberGroupPanels.MGTree mgTree=
			gMGGroupPanels.getMGTreePanel().getTree();
		final MemberGroupDialog d=this;
		mgTree.addMouseListener(new MouseAdapter(){
			@Override public void mousePressed(MouseEvent e){
				int row=mgTree.getRowForLocation(e.getX(),e.getY());
				// A click outside any row clears the selection and leaves the detail tabs showing
				// the previous group.
				if(row==-1){mgTree.clearSelection();return ;}
				// The -1 keeps whichever detail tab is currently open.
				onSelectTreeNode(mgTree.getCurrentNodeMGSeq(),-1);
			}
		});
		//showExpiredGroupCB: reopen the dialog with the new filter
		showExpiredGroupCB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				// The new dialog's constructor already shows it; this dialog is then disposed, so
				// only one stays open.
				MemberGroupDialog f=new MemberGroupDialog((JFrame)d.getOwner(),
					showExpiredGroupCB.isSelected());
				f.setVisible(true);
				d.dispose();
			}
		});
		//addNewGroupB
		addNewGroupB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){onAddNewGroup();}
		});
	}
	public void onSelectTreeNode(int mg_seq,int tabIndex){
		// A negative index keeps the current tab, so switching groups stays on the same kind of
		// panel.
		if(tabIndex<0){tabIndex=gDetailTP.getSelectedIndex();}
		boolean canRead=User.hasPrivilegeInGroup("memberGroupRead",mg_seq);
		boolean canModify=User.hasPrivilegeInGroup("memberGroupModify",mg_seq);
		// Adding a child group is allowed only with modify privilege on the selected group.
		addNewGroupB.setEnabled(canModify);
		gDetailTP.removeAll();
		gMGGroupPanels.renewDetailPanels(mg_seq);
		MemberGroupPanels.MGBasicPanel mgBasicPanel=gMGGroupPanels.getMGBasicPanel();
		MemberGroupPanels.MGMemberPanel mgMemberPanel=gMGGroupPanels.getMGMemberPanel();
		MemberGroupPanels.MGPrivilegePanel mgPrivilegePanel=gMGGroupPanels.getMGPrivilegePanel();
		// Without read privilege the tabs are still added with their titles but with no content.
		gDetailTP.addTab(mgBasicPanel.getName(),canRead?mgBasicPanel:null);
		gDetailTP.addTab(mgMemberPanel.getName(),canRead?mgMemberPanel:null);
		gDetailTP.addTab(mgPrivilegePanel.getName(),canRead?mgPrivilegePanel:null);
		gDetailTP.setSelectedIndex(tabIndex);
	}
	//GROUP
	public void onAddNewGroup(){
		MemberGroupPanels.MGTreePanel p=gMGGroupPanels.getMGTreePanel();
		// A seq of -1 means no tree node is selected, so there is no parent for the new group.
		if(p.getTree().getCurrentNodeMGSeq()!=-1){
			gMGGroupPanels.getMGAddGroupDialog(this);
		}else{
			WinUtil.showMessage(this,"Please select the group to add child group");
		}
	}
}
