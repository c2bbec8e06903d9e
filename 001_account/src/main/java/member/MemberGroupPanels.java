/*
 * Builds the Swing pieces of a member-group editor: a tree of groups, three detail panels for the
 * group held in gMGSeq (general fields, member assignments and permissions), and dialogs for
 * adding a subgroup or members. The outer instance owns the state that every inner class reads:
 * the current group seq, the loaded MemberGroup, the modify-privilege flag and the tree. The Save
 * buttons on the basic and member panels also send their action to the tree, which relabels the
 * selected node with the group name and its member count. Adding a subgroup inserts it under the
 * selected node and asks the parent dialog to select it. Adding members hands the chosen rows back
 * to the member panel, which writes them only when its own Save is pressed.
 */
package member;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import system.Lang;
import system.User;

import ui.DataDialog;
import ui.DateTextField;
import ui.ScrollList;
import ui.TableLayout;

import util.ArrayUtil;
import util.ComparableHashMap;
import util.RecordList;
import util.RecordListSet;
import util.TimeUtil;
import util.Validation;
import util.WinUtil;

public class MemberGroupPanels {
    /**
     * Sequence of the group whose detail panels are shown. The member and privilege panels and the
     * add-member dialog read it when they build rows and when they save.
     */
    private int gMGSeq;
    private MemberGroupDialog gParentDialog;
    /**
     * The same tree object that gMGTreePanel holds. Detail panels register it as a listener on
     * their Save buttons, so it must be assigned before those panels are built.
     */
    private MGTree gMGTree;
    /**
     * Group loaded for gMGSeq. The basic, privilege and add-member views read its fields directly
     * rather than loading their own copy.
     */
    private MemberGroup gGroup;
    private MGTreePanel gMGTreePanel;
    private MGBasicPanel gMGBasicPanel;
    private MGMemberPanel gMGMemberPanel;
    private MGPrivilegePanel gMGPrivilegePanel;
    private boolean gShowExpiredGroup;
    /**
     * Whether the user holds memberGroupModify in the current group. The panels use it to enable
     * or disable their Add, Delete and Save buttons.
     */
    private boolean gCanModify;

    public MGTreePanel getMGTreePanel() {
        return gMGTreePanel;
    }

    public MGBasicPanel getMGBasicPanel() {
        return gMGBasicPanel;
    }

    public MGMemberPanel getMGMemberPanel() {
        return gMGMemberPanel;
    }

    public MGPrivilegePanel getMGPrivilegePanel() {
        return gMGPrivilegePanel;
    }

    /**
     * The order matters here. gCanModify and gGroup must be set, and the tree panel built so that
     * gMGTree exists, before the three detail panels are constructed, because their layout and
     * event setup read those outer fields.
     */
    public MemberGroupPanels(int mg_seq,
                             MemberGroupDialog parentDialog,
                             boolean showExpiredGroup) {
        gMGSeq = mg_seq;
        gShowExpiredGroup = showExpiredGroup;
        gCanModify = User.hasPrivilegeInGroup("memberGroupModify", gMGSeq);
        /* Parent must be a MemberGroupDialog */
        gParentDialog = parentDialog;
        /* Create Panels */
        gGroup = new MemberGroup(mg_seq);
        gMGTreePanel = new MGTreePanel(showExpiredGroup);
        gMGTree = gMGTreePanel.getTree();
        gMGBasicPanel = new MGBasicPanel(mg_seq);
        gMGMemberPanel = new MGMemberPanel(mg_seq);
        gMGPrivilegePanel = new MGPrivilegePanel(mg_seq);
    }

    /**
     * The dialog is shown at once, because MGAddGroupDialog's constructor calls setVisible(true).
     * The new group goes under whichever tree node is selected when Add is pressed.
     */
    public MGAddGroupDialog getMGAddGroupDialog(MemberGroupDialog d) {
        return new MGAddGroupDialog(d);
    }

    /**
     * Switches the detail panels to another group but keeps the existing tree and its selection.
     * The fields receive new panel objects, so callers that hold the old panels must fetch them
     * again through the getters to show the new group.
     */
    public void renewDetailPanels(int mg_seq) {
        gMGSeq = mg_seq;
        gCanModify = User.hasPrivilegeInGroup("memberGroupModify", gMGSeq);

        // Reloaded before the panels are rebuilt, because their constructors read gGroup and
        // gCanModify from these fields.
        gGroup = new MemberGroup(mg_seq);
        gMGBasicPanel = new MGBasicPanel(mg_seq);
        gMGMemberPanel = new MGMemberPanel(mg_seq);
        gMGPrivilegePanel = new MGPrivilegePanel(mg_seq);
    }

    /**
     * Member Group Tree Panel
     */
    public class MGTreePanel {
        /**
         * The tree is built from one load of all groups. gAllGroups stays in memory so that
         * addTreeNodes can look up each level's children without reloading.
         */
        private MGTree gTree;
        private MGNode gRootNode;
        private DefaultTreeModel gTreeModel;
        private RecordList gAllGroups;
        private boolean gShowExpiredGroup;

        public MGTree getTree() {
            return gTree;
        }

        public MGTreePanel(boolean showExpiredGroup) {
            init(showExpiredGroup);
        }

        /**
         * Rebuilds the model and a new MGTree from scratch. The root row is found by
         * ROOT_GROUP_SEQ rather than by position. Its label is built like every other node's: an
         * "[X]" prefix when expired, then the name, then the member count in brackets, e.g.
         * "Sales(12)" or "[X]Sales(3)".
         */
        public void init(boolean showExpiredGroup) {
            gShowExpiredGroup = showExpiredGroup;
            gAllGroups = MemberGroup.getAllGroups();
            /* create root node */
            int rootIdx = gAllGroups.indexOf("member_group_seq",
                                             new Integer(MemberGroup.ROOT_GROUP_SEQ));
            Timestamp end_date = gAllGroups.getT("end_date",
                                                 rootIdx);
            int activeMemberNum = MemberGroupMember.getGroupMemberNum(MemberGroup.ROOT_GROUP_SEQ,
                                                                      true);
            gRootNode = new MGNode((isExpired(end_date) ? "[X]" : "") +
                                   gAllGroups.getS("name", rootIdx) +
                                   "(" + activeMemberNum + ")",
                                   MemberGroup.ROOT_GROUP_SEQ);
            gTreeModel = new DefaultTreeModel(gRootNode);
            // The listener is added before any nodes are inserted, so it receives the insert
            // events fired by addTreeNodes.
            gTreeModel.addTreeModelListener(new MGTreeModelListener());

            /* Set Tree Nodes */
            RecordList nextLevelGroups = gAllGroups.getGroupItems(new String[] {
                    "parent_group_seq" },
                    new Integer[] {
                    new Integer(MemberGroup.ROOT_GROUP_SEQ) });
            // Children are ordered by display_seq and then by name, so groups that share a
            // display_seq fall back to alphabetical order. The same key is used at every level.
            nextLevelGroups.sort("display_seq,name");
            addTreeNodes(gRootNode, 1, nextLevelGroups);

            /* Create Tree */
            gTree = new MGTree(gTreeModel);
            // The renderer strips the icons. Editing is off and only one node may be selected at a
            // time, which getCurrentNodeMGSeq and addNewNode rely on.
            gTree.setCellRenderer(new MGTreeCellRenderer());
            gTree.setEditable(false);
            gTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            /* Show/Hide + button */
            gTree.setShowsRootHandles(true);
            // Expansion happens after the tree exists, because expandPath acts on the JTree and
            // not on the model.
            expandAllNodes(gRootNode);
            /* default select root node */
            gTree.setSelectionPath(new TreePath(gRootNode));
        }

        /**
         * Inserts depth-first: each group is added after its parent's earlier children, and its
         * own children are loaded and inserted beneath it before the loop moves on. A hidden
         * expired group is skipped together with its whole subtree, since the recursion only
         * happens inside the if. For example, with B expired under A and C under B, hiding expired
         * groups shows A alone.
         */
        private void addTreeNodes(MGNode parentNode,
                                  int parent_group_seq, RecordList groups) {
            for (int i = 0; i < groups.size(); i++) {
                int mg_seq = groups.getI("member_group_seq", i);
                Timestamp end_date = groups.getT("end_date", i);
                /* skip expired groups unless they are to be shown */
                if (!isExpired(end_date) || gShowExpiredGroup) {
                    int activeMemberNum = MemberGroupMember.getGroupMemberNum(mg_seq,
                                                                              true);
                    MGNode node = new MGNode((isExpired(end_date) ? "[X]" :
                                              "") +
                                             groups.getS("name", i) +
                                             "(" + activeMemberNum + ")",
                                             mg_seq);
                    // Inserting at getChildCount() appends the node, so siblings keep the sorted
                    // order of the groups.
                    gTreeModel.insertNodeInto(node, parentNode,
                                              parentNode.getChildCount());
                    /* create sub nodes */
                    RecordList nextLevelGroups = gAllGroups.getGroupItems(new String[] {
                            "parent_group_seq" },
                            new Integer[] {
                            new Integer(mg_seq) });
                    nextLevelGroups.sort("display_seq,name");
                    // Stops the recursion at groups that have no children.
                    if (!nextLevelGroups.isEmpty()) {
                        addTreeNodes(node, mg_seq, nextLevelGroups);
                    }
                }
            }
        }

        /**
         * Walks all descendants and expands every non-leaf node. Leaves are not expanded because
         * they have nothing below them to show.
         */
        private void expandAllNodes(DefaultMutableTreeNode startNode) {
            DefaultMutableTreeNode node;
            Enumeration children = startNode.children();
            while (children.hasMoreElements()) {
                node = (DefaultMutableTreeNode)(children.nextElement());
                if (!node.isLeaf()) {
                    TreePath path = new TreePath(node.getPath());
                    gTree.expandPath(path);
                    expandAllNodes(node);
                }
            }
        }

        /**
         * Compares only against the current date from TimeUtil. The timestamp must be non-null, so
         * every group row is expected to carry an end_date.
         */
        public boolean isExpired(Timestamp s) {
            /* a date before the current date is treated as expired */
            return s.before(TimeUtil.getCurrentDate());
        }
    }

    /**
     * Tree Component
     */
    public class MGTree extends JTree implements ActionListener {
        /**
         * A JTree that maps the single selected node back to its group seq and reacts to the Save
         * actions of the detail panels.
         */
        MGTree(DefaultTreeModel model) {
            super(model);
        }

        /**
         * Returns -1 when nothing is selected. Otherwise it returns the seq stored in the selected
         * MGNode, which MGAddGroupDialog uses as the parent of a new group.
         */
        public int getCurrentNodeMGSeq() {
            if (getSelectionPath() == null)
                return -1;
            return ((MGNode)getSelectionPath().getLastPathComponent()).getMemberGroupSeq();
        }

        /**
         * Handles only the two save commands; other actions that reach this listener change
         * nothing. It relabels the selected node, so the selection must still be on the group that
         * the saved panel belongs to.
         */
        public void actionPerformed(ActionEvent event) {
            TreePath path = getSelectionPath();
            MGNode selectedNode = (MGNode)path.getLastPathComponent();

            /* process actions which can change the member number of the node */
            String actionCommand = event.getActionCommand();
            if (actionCommand.equals("MGMemberPanel.save") ||
                actionCommand.equals("MGBasicPanel.save")) {
                /* refresh node display name */
                MemberGroup group = new MemberGroup(selectedNode.getMemberGroupSeq());
                // Both the name and the count are read from storage rather than from the panel
                // fields. For example, a group named Sales with 3 active members is shown as
                // "Sales(3)".
                int activeMemberNum = MemberGroupMember.getGroupMemberNum(selectedNode.getMemberGroupSeq(),
                                                                          true);
                selectedNode.setUserObject(group.getName() + "(" +
                                           activeMemberNum + ")");
                /* Tells listeners that a node has changed; after the node has been changed. */
                DefaultTreeModel model = (DefaultTreeModel)gMGTree.getModel();
                // nodeChanged only repaints and resizes this one node; the tree structure is left
                // untouched.
                model.nodeChanged(selectedNode);
            }
        }

        /**
         * Adds the node as the last child of the current selection, so a node must be selected.
         * The new node is not placed by the display_seq and name order that MGTreePanel uses.
         */
        public void addNewNode(String name, int mg_seq) {
            TreePath path = getSelectionPath();
            MGNode node = new MGNode(name, mg_seq);
            MGNode selectedNode = (MGNode)path.getLastPathComponent();
            selectedNode.add(node);
            /* let it expand to show the new added node */
            expandPath(path);
            DefaultTreeModel model = (DefaultTreeModel)getModel();
            // nodeStructureChanged is needed because add() on the node itself, unlike
            // insertNodeInto, does not notify the model's listeners. After that, the selection
            // moves to the new node.
            model.nodeStructureChanged(selectedNode);
            setSelectionPath(new TreePath(node.getPath()));
        }
    }


    /**
     * Registered on the tree model in MGTreePanel.init. None of its callbacks acts on the event.
     */
    class MGTreeModelListener implements TreeModelListener {
        public void treeNodesChanged(TreeModelEvent e) {
            DefaultMutableTreeNode node;
            node = (DefaultMutableTreeNode)
            e.getTreePath().getLastPathComponent();
        }

        public void treeNodesInserted(TreeModelEvent e) {
            ;
        }

        public void treeNodesRemoved(TreeModelEvent e) {
            ;
        }

        public void treeStructureChanged(TreeModelEvent e) {
            ;
        }
    }


    /**
     * Tree Node Renderer
     */
    class MGTreeCellRenderer extends DefaultTreeCellRenderer {
        /**
         * Draws each node with the default label text, but with no open, closed or leaf icons, and
         * always as enabled.
         */
        public Component getTreeCellRendererComponent(JTree tree,
                                                      Object value,
                                                      boolean sel,
                                                      boolean expanded,
                                                      boolean leaf, int row,
                                                      boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded,
                                               leaf, row, hasFocus);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            String name = (String)node.getUserObject();
            setEnabled(true);
            setOpenIcon(null);
            setClosedIcon(null);
            setLeafIcon(null);
            return this;
        }
    }


    /**
     * Tree Node
     */
    class MGNode extends DefaultMutableTreeNode {
        /**
         * Carries the group seq alongside the label. The label is also the user object, so it is
         * what the tree shows. getName keeps the original label even after MGTree.actionPerformed
         * replaces the user object.
         */
        private int gMemberGroupSeq = -1;
        private String gName = "";

        public int getMemberGroupSeq() {
            return gMemberGroupSeq;
        }

        public String getName() {
            return gName;
        }

        MGNode(String name, int memberGroupSeq) {
            super(name);
            gMemberGroupSeq = memberGroupSeq;
            gName = name;
        }
    }


    public class MGAddGroupDialog extends DataDialog {
        /**
         * Dialog that creates a subgroup under the node selected in gMGTree. Its own constructor
         * shows it.
         */
        private MemberGroupDialog parentDialog;
        private JButton addB;
        private JButton cancelB;
        private JTextField nameTF;
        private DateTextField startDateDT;
        private DateTextField endDateDT;

        public MGAddGroupDialog(MemberGroupDialog dialog) {
            super(dialog, "Add Group", false);
            parentDialog = dialog;
            setLayout();
            setEventHandler();
            setVisible(true);
        }

        public void setLayout() {
            addB = new JButton("Add");
            cancelB = new JButton("Cancel");
            nameTF = new JTextField();
            startDateDT = new DateTextField();
            endDateDT = new DateTextField();

            TableLayout layout = new TableLayout(this, 320, 170, 10, 10);
            layout.addTable(new int[] { 65, 150, 40 }, new int[] { 30, 30, 30, 30 });
            layout.addCell(new JLabel("Name"), 0, 0, 1, 0);
            layout.addCell(nameTF, 1, 0, 10, 0, 150, -1);
            layout.addCell(new JLabel("Active On"), 0, 1, 1, 0);
            layout.addCell(startDateDT, 1, 1, 10, 0);
            layout.addCell(new JLabel("Expire On"), 0, 2, 1, 0);
            layout.addCell(endDateDT, 1, 2, 10, 0);
            layout.addCell(addB, 1, 3, -1, 0, 80, -1);
            layout.addCell(cancelB, 2, 3, 1, 0, 80, -1);
        }

        public void setEventHandler() {
            /* Button Event Handler */
            addB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onAdd(evt);
                }
            });
            cancelB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onCancel(evt);
                }
            });
        }

        /**
         * Validates the three inputs and returns with the dialog still open if any check fails.
         * Otherwise it inserts the group under the selected node's seq and closes itself. It then
         * appends a node labelled with a zero count, e.g. "Sales(0)", since a new group has no
         * members, and asks the parent dialog to show the new group.
         */
        public void onAdd(ActionEvent evt) {
            Validation validation = new Validation();
            validation.add(nameTF.getText(), "Name", "R");
            validation.add(startDateDT.getInput(), "Active On", "R,D");
            validation.add(endDateDT.getInput(), "Expire On", "R,D");
            if (!validation.isValid())
                return;

            DataDialog wait_dialog = WinUtil.getWaitingDialog(this, "Data processing...", 0.5);
            int newMGSeq = MemberGroup.insert(gMGTree.getCurrentNodeMGSeq(),
                                              nameTF.getText(),
                                              startDateDT.getDate(),
                                              endDateDT.getDate());
            wait_dialog.dispose();
            dispose();
            /* add new node and select the new added node */
            gMGTree.addNewNode(nameTF.getText() + "(0)", newMGSeq);
            // By this point addNewNode has already moved the tree selection to the new node.
            parentDialog.onSelectTreeNode(newMGSeq, -1);
        }

        public void onCancel(ActionEvent evt) {
            dispose();
        }
    }


    /**
     * Member Group Basic Panel
     */
    public class MGBasicPanel extends TableLayout {
        /**
         * Edits the name, the active and expire dates and the display ordering of gGroup. The
         * constructor does not read its mg_seq argument: the fields come from gGroup, so gGroup
         * must already hold the group being shown.
         */
        private String gName = Lang.set("General");
        /* Components */
        private JTextField nameTF;
        private DateTextField startDateDT;
        private DateTextField endDateDT;
        private JTextField displaySeqTF;
        private JButton saveB;
        private JButton cancelB;

        public String getName() {
            return gName;
        }

        public MGBasicPanel(int mg_seq) {
            super(510, 460, 5, 10);
            setLayout();
            setEventHandler();
        }

        /* set layout */
        public void setLayout() {
            // The fields are filled from gGroup when they are built. Cancel does not reset them;
            // it closes the whole parent dialog.
            nameTF = new JTextField(gGroup.getName());
            startDateDT = new DateTextField(gGroup.getStart_date());
            endDateDT = new DateTextField(gGroup.getEnd_date());
            displaySeqTF = new JTextField(String.valueOf(gGroup.getDisplay_seq()));
            saveB = new JButton("Save");
            cancelB = new JButton("Cancel");
            saveB.setEnabled(gCanModify);
            /* The Layout of the Basic Panel */
            addTable(new int[] { 60, 0 }, new int[] { 30, 30, 30, 30 });
            addCell(new JLabel("Name"), 0, 0, 1, 0);
            addCell(nameTF, 1, 0, 10, 0, 160, -1);
            addCell(new JLabel("Active On"), 0, 1, 1, 0);
            addCell(startDateDT, 1, 1, 10, 0);
            addCell(new JLabel("Expire On"), 0, 2, 1, 0);
            addCell(endDateDT, 1, 2, 10, 0);
            addCell(new JLabel("Ordering"), 0, 3, 1, 0);
            addCell(displaySeqTF, 1, 3, 10, 0, 80, -1);
            addCell(new JLabel("Show smallest first. (Need re-open the list)"),
                    1, 3, 95, 0);
            addYSpace(310);
            addTable(new int[] { 420, 0 }, new int[] { 30 });
            addCell(saveB, 0, 0, 1, 0);
            addCell(cancelB, 1, 0, 1, 0);
        }

        /* Set Event Handler */
        public void setEventHandler() {
            /* Button Event Handler */
            /* when press save, which node title should change */
            saveB.setActionCommand("MGBasicPanel.save");
            /* trigger 2 functions, register in the MGTree class */
            saveB.addActionListener(gMGTree);
            /* do save */
            saveB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onSave();
                }
            });
            cancelB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onCancel();
                }
            });
        }

        /**
         * Returns early while any validation check fails, so nothing is saved. Integer.parseInt
         * runs only after displaySeqTF has passed its checks. The update targets gGroup's seq, and
         * gGroup itself is not reloaded here.
         */
        public void onSave() {
            Validation validation = new Validation();
            validation.add(nameTF.getText(), "Name", "R");
            validation.add(startDateDT.getInput(), "Active On", "R,D");
            validation.add(endDateDT.getInput(), "Expire On", "R,D");
            validation.add(displaySeqTF.getText(), "Ordering", "R,I,GEZ");
            if (!validation.isValid())
                return;

            DataDialog wait_dialog = WinUtil.getWaitingDialog(gParentDialog,
                                                          "Data processing...",
                                                          0.5);
            MemberGroup.update(gGroup.getMember_group_seq(), nameTF.getText(),
                               startDateDT.getDate(), endDateDT.getDate(),
                               Integer.parseInt(displaySeqTF.getText()));
            wait_dialog.dispose();
        }

        /**
         * Cancel on any of the panels disposes the whole parent dialog, which discards unsaved
         * edits in all of them.
         */
        public void onCancel() {
            gParentDialog.dispose();
        }
    }


    /**
     * Member Group Member Panel: members assigned to the group
     */
    public class MGMemberPanel extends TableLayout {
        /**
         * Edits one group's assignment rows in memory. Rows added through MGAddMemberDialog and
         * date or remark edits made in the list stay local until onSave writes the whole list with
         * MemberGroupMember.update.
         */
        private String gName = Lang.set("Member");
        private JButton addMemberB;
        private JButton saveB;
        private JButton cancelB;
        private JButton searchB;
        private JTextField nameTF;
        /* members != members in system
           members = members assigned to this group*/
        private RecordList gMemberGroupMembers;
        /**
         * Editable list bound to gMemberGroupMembers. The name column is read-only; the dates and
         * the remark can be edited in place.
         */
        private ScrollList gMemberGroupMemberSL;

        public MGMemberPanel(int mg_seq) {
            super(510, 460, 5, 10);
            MemberGroupMember mgm = new MemberGroupMember(mg_seq);
            gMemberGroupMembers = mgm.getItems();
            // Rows are flagged with "expired" before layout, so the dimming rule set in setLayout
            // matches them on first display.
            MemberGroupMember.markExpired(gMemberGroupMembers);
            setLayout();
            setEventHandler();
        }

        public String getName() {
            return gName;
        }

        public void setLayout() {
            addMemberB = new JButton("Add");
            saveB = new JButton("Save");
            cancelB = new JButton("Cancel");
            searchB = new JButton("Search");
            nameTF = new JTextField("");
            addMemberB.setEnabled(gCanModify);
            saveB.setEnabled(gCanModify);
            gMemberGroupMemberSL =
                    new ScrollList(485, 400, gMemberGroupMembers,
                                   new int[] { 200, 80, 80, 110 },
                    new String[] {
                    "Name", "Active On", "Expire On", "Remark" },
                    new String[] {
                    Member.DISPLAY_NAME,
                    MemberGroupMember.START_DATE,
                    MemberGroupMember.END_DATE,
                    MemberGroupMember.REMARK },
                    new boolean[] { false, true, true, true });
            // The date columns use DateTextField editors, and onSave later reads those columns
            // back with getT.
            gMemberGroupMemberSL.setEditing_mode(true);
            /* Display date in a DateTextField */
            gMemberGroupMemberSL.setDateTextFieldColumn(MemberGroupMember.START_DATE);
            gMemberGroupMemberSL.setDateTextFieldColumn(MemberGroupMember.END_DATE);
            /* if expired, names to be dim */
            gMemberGroupMemberSL.setMatchedRowProperties(new String[] {
                    "expired" }, new String[] {
                    "Y" }, Color.lightGray, false);

            /* The Layout of the Member Panel */
            addTable(new int[] { 0 }, new int[] { 400 });
            addCell(gMemberGroupMemberSL, 0, 0, -1, 0);
            addTable(new int[] { 100, 170, 100, 50, 0 }, new int[] { 30, 30 });
            addCell(new JLabel("Expired item are dimmed"), 0, 0,
                    -1, 0);
            addCell(addMemberB, 0, 1, -1, 0);
            addCell(nameTF, 1, 1, 1, 0, 150, -1);
            addCell(searchB, 2, 1, -1, 0);
            addCell(saveB, 3, 1, 1, 0);
            addCell(cancelB, 4, 1, 1, 0);
        }

        /* Set Event Handler */
        public void setEventHandler() {
            /* Button Event Handler */
            addMemberB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onAddMember();
                }
            });
            /* when press save, which node title should change */
            saveB.setActionCommand("MGMemberPanel.save");
            /* trigger 2 functions, register in the MGTree class */
            saveB.addActionListener(gMGTree);
            /* do save */
            saveB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onSave();
                }
            });

            cancelB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onCancel();
                }
            });
            searchB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onSearchMember();
                }
            });
        }

        private void onChangeMemberList() {
            MemberGroupMember.markExpired(gMemberGroupMembers);
            gMemberGroupMemberSL.fireDataChanged();
        }

        /**
         * Opens the add dialog with this panel's own list. The dialog reads that list to leave out
         * members who are already active here.
         */
        private void onAddMember() {
            new MGAddMemberDialog(gParentDialog, gMemberGroupMembers);
        }

        /**
         * Finds the next row after the selection whose display name contains the search text,
         * ignoring case, and selects it. With no selection selrow becomes 0, so the scan starts at
         * row 1; with row 3 selected it starts at row 4. The scan does not wrap, and when no later
         * row matches, the selection stays where it was. An empty search text matches the next
         * row.
         */
        private void onSearchMember() {
            int selrow = gMemberGroupMemberSL.getSelectedRow();
            selrow = (selrow == -1) ? 0 : selrow;
            int newselrow = -1;
            for (int i = selrow + 1; i < gMemberGroupMembers.size(); i++) {
                String name = gMemberGroupMembers.getS(Member.DISPLAY_NAME,
                        i).toLowerCase();
                if (name.indexOf(nameTF.getText().toLowerCase()) >= 0) {
                    newselrow = i;
                    break;
                }
            }
            if (newselrow != -1)
                gMemberGroupMemberSL.setSelectedRow(newselrow, 0);
            return;
        }

        /**
         * Called by MGAddMemberDialog after it validates its choices. Each chosen member becomes a
         * new row for gMGSeq, with the dialog's dates and the display name that the list shows.
         * The rows are only appended to the list's data until onSave runs. Expired flags are
         * recomputed over the whole list, so a member added with past dates is dimmed at once.
         */
        public void onFinishAddMember(RecordList members,
                                      Timestamp startDate,
                                      Timestamp endDate) {

            RecordList rows = (RecordList)gMemberGroupMemberSL.getTableData();
            for (int i = 0; i < members.size(); i++) {
                ComparableHashMap row = MemberGroupMember.createMemberHashMap(gMGSeq,
                        members.getInteger("member_seq", i), startDate,
                        endDate);
                row.put(Member.DISPLAY_NAME, members.getS(Member.DISPLAY_NAME,
                        i));
                rows.add(row);
            }
            MemberGroupMember.markExpired(rows);
            gMemberGroupMemberSL.fireDataChanged();
        }

        /**
         * Runs two validation passes. First every row must have both dates; then, with the flags
         * refreshed, no member may have two non-expired rows. Either failure returns before update
         * and leaves the in-memory list as it is. Messages number rows from 1, so the first row is
         * "Member record 1".
         */
        public void onSave() {
            /* Validation */
            Validation validation = new Validation();
            for (int i = 0; i < gMemberGroupMembers.size(); i++) {
                validation.add(TimeUtil.getStringByDate(gMemberGroupMembers.getT(MemberGroupMember.START_DATE,
                        i)),
                               "Member record " + (i + 1) + " Active On",
                               "R,D");
                validation.add(TimeUtil.getStringByDate(gMemberGroupMembers.getT(MemberGroupMember.END_DATE,
                        i)),
                               "Member record " + (i + 1) + " Expire On",
                               "R,D");
            }
            if (!validation.isValid())
                return;
            // Duplicates are checked on "expired" flags refreshed from the current dates, so
            // dates edited since the last mark are judged by their new flag.
            /* mark expired after date validation */
            MemberGroupMember.markExpired(gMemberGroupMembers);
            String duplicatedMemberName = getNonExpiredDuplicatedMemberName();
            // An empty name means no duplicate was found and the check passes. Otherwise the check
            // fails with a message that names the member.
            validation.add(duplicatedMemberName.equals(""),
                           duplicatedMemberName +
                           " has more than one active records", "RT");
            if (!validation.isValid())
                return;
            DataDialog wait_dialog = WinUtil.getWaitingDialog(gParentDialog,
                                                          "Data processing...",
                                                          0.5);
            // The whole list, new rows and edited rows alike, is passed in one call for gMGSeq.
            MemberGroupMember.update(gMGSeq, gMemberGroupMembers);
            wait_dialog.dispose();
        }

        /**
         * find duplicated non-expired members
         */
        private String getNonExpiredDuplicatedMemberName() {
            // Only rows flagged "N" take part, so expired history rows may repeat a member freely.
            // Sorting by member seq puts repeats next to each other, so comparing neighbours finds
            // them. For example, seqs 5, 7, 7, 9 match at i = 1 and return row 1's name. With
            // fewer than two rows the loop never runs and "" is returned. Only the first duplicate
            // found is reported.
            RecordList nonExpiredMemberIdentities = gMemberGroupMembers.getGroupItems("expired",
                    "N");
            nonExpiredMemberIdentities.sort(MemberGroupMember.MEMBER_SEQ + "");
            String firstDuplicatedName = "";
            for (int i = 0; i < nonExpiredMemberIdentities.size() - 1; i++) {
                int memberSeq1 = nonExpiredMemberIdentities.getI(MemberGroupMember.MEMBER_SEQ,
                        i);
                int memberSeq2 = nonExpiredMemberIdentities.getI(MemberGroupMember.MEMBER_SEQ,
                        i + 1);
                if (memberSeq1 == memberSeq2) {
                    return nonExpiredMemberIdentities.getS(Member.DISPLAY_NAME,
                            i);
                }

            }
            return "";
        }

        public void onCancel() {
            gParentDialog.dispose();
        }
    }


    /**
         * Add Member Dialog. For the root group it lists root members
         * without an active record; otherwise it lists active members
         * of the parent group not yet active in this group.
         */
    public class MGAddMemberDialog extends DataDialog {
        private JButton searchB;
        private JButton addMemberB;
        private JButton cancelB;
        private JCheckBox selectAllCB;
        private JTextField member_idTF;
        private JTextField nameTF;
        private DateTextField startDateDT;
        private DateTextField endDateDT;
        private ScrollList gMemberSL;
        /**
         * Members offered for selection. The list is replaced on each search, and its "selected"
         * column holds "Y" or "N" as set through the check box column.
         */
        private RecordList gMembers;
        /* members belonged to this group */
        private RecordList gAddedMGMembers;

        public MGAddMemberDialog(DataDialog dialog,
                                 RecordList addedMGMembers) {
            super(dialog, "Add", false);
            // Holds the member panel's list itself, so the "expired" flags last set there decide
            // who counts as already active.
            gAddedMGMembers = addedMGMembers;
            gMembers = getAllowedMembers("", "");
            setLayout();
            setEventHandler();
            setVisible(true);
        }

        /**
         * called by constructor
         * onSearch
         */
        private RecordList getAllowedMembers(String name,
                                             String member_id) {
            // Returns the candidates as a set difference keyed on member seq. For the root group
            // these are the distinct root members minus those with any non-expired root row. For
            // example, member 4 with one expired and one active row is left out, while member 6
            // with only expired rows appears once. For other groups they are the non-expired
            // members of the parent group minus the members with a non-expired row in the panel's
            // list.
            RecordList members;
            /* if root group */
            if (gMGSeq == MemberGroup.ROOT_GROUP_SEQ) {
                /* members in root group that have no non-expired record */
                RecordList membersInRoot =
                        MemberGroupMember.getMemberInGroup(MemberGroup.ROOT_GROUP_SEQ,
                                                           name, member_id);
                MemberGroupMember.setExpiredCol(membersInRoot);
                RecordList nonExpiredMembersInRoot =
                        membersInRoot.getGroupItems("expired",
                        "N");
                // The list is sorted by member seq and then reduced to one row per seq, so each
                // member appears once however many root records it has.
                membersInRoot.sort(MemberGroupMember.MEMBER_SEQ);
                RecordList uniqueMembersInRootList =
                        membersInRoot.uniq(new String[] { MemberGroupMember.MEMBER_SEQ });
                RecordListSet set =
                        new RecordListSet(uniqueMembersInRootList,
                                          nonExpiredMembersInRoot,
                                          new String[] {
                                          MemberGroupMember.MEMBER_SEQ });
                members = set.getLeftOnly();
            } else {
                // Candidates come from the parent group, so a subgroup can only gain members who
                // are active in its parent. For example, parent members {2, 3, 5} with 3 already
                // active here leaves {2, 5}.
                MemberGroup mg = new MemberGroup(gMGSeq);
                RecordList membersInParent =
                        MemberGroupMember.getMemberInGroup(mg.getParent_group_seq(),
                                                           name, member_id);
                MemberGroupMember.setExpiredCol(membersInParent);
                RecordList nonExpiredMembersInParent =
                        membersInParent.getGroupItems("expired",
                        "N");
                RecordList nonExpiredAddedMembers =
                        gAddedMGMembers.getGroupItems("expired",
                        "N");
                RecordListSet set =
                        new RecordListSet(nonExpiredMembersInParent,
                                          nonExpiredAddedMembers,
                                          new String[] {
                                          MemberGroupMember.MEMBER_SEQ });
                members = set.getLeftOnly();
            }
            return members;
        }

        public void setLayout() {
            member_idTF = new JTextField();
            nameTF = new JTextField();
            // The default dates are the group's own active and expire dates.
            startDateDT = new DateTextField(gGroup.getStart_date());
            endDateDT = new DateTextField(gGroup.getEnd_date());
            gMemberSL =
                    new ScrollList(560, 360, gMembers, new int[] {
                    120, 370, 40 },
                                   new String[] {
                    "Member ID", "Name", "Sel" },
                    new String[] {
                    "member_id",
                    Member.DISPLAY_NAME,
                    "selected" },
                    new boolean[] { false, false, true });
            // The Sel column shows a check box that stores "Y" when ticked and "N" when not.
            gMemberSL.setCheckBoxYNColumn("selected", "Y", "N");
            searchB = new JButton("Search");
            selectAllCB = new JCheckBox("Select All", false);
            addMemberB = new JButton("Add");
            cancelB = new JButton("Cancel");
            setDefaultButton(searchB);
            /* The Layout of Add Dialog */
            TableLayout layout = new TableLayout(this, 600, 570, 5, 10);
            layout.addTable(new int[] { 80, 250, 125, 0 },
                            new int[] { 30, 30, 30 });
            layout.addCell(new JLabel("Name1"), 0, 0,
                           1, 0);
            layout.addCell(nameTF, 1, 0, 20, 0, 200, -1);
            layout.addCell(selectAllCB, 2, 0, 20, 0);
            layout.addCell(searchB, 3, 0, -1, 0, 115, -1);
            layout.addCell(new JLabel("Member ID"), 0, 1, 1, 0);
            layout.addCell(member_idTF, 1, 1, 20, 0, 200, -1);
            layout.addYSpace(15);
            layout.addTable(new int[] { 0 }, new int[] { 365 });
            layout.addCell(gMemberSL, 0, 0, -1, -1);
            layout.addYSpace(15);
            layout.addTable(new int[] { 100, 100, 100, 100, 90, 80 },
                            new int[] { 30 });
            layout.addCell(new JLabel("Active On"), 0, 0,
                           1, 0);
            layout.addCell(startDateDT, 1, 0, 10, 0);
            layout.addCell(new JLabel("Expire On"), 2, 0,
                           1, 0);
            layout.addCell(endDateDT, 3, 0, 10, 0);
            layout.addCell(addMemberB, 4, 0, 1, 0);
            layout.addCell(cancelB, 5, 0, 1, 0);
        }

        public void setEventHandler() {
            searchB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onSearch(evt);
                }
            });
            addMemberB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onAddMember(evt);
                }
            });
            cancelB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onCancel(evt);
                }
            });
            selectAllCB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onSelectAll(evt);
                }
            });
            // Pressing Space on the list toggles the selected row's Sel value through onSelect.
            // onSelect ignores its event argument, hence the null.
            gMemberSL.getViewport().getView()
                    .addKeyListener(new KeyAdapter() {
                        public void keyPressed(KeyEvent evt) {
                            int keyCode = evt.getKeyCode();
                            if (keyCode == KeyEvent.VK_SPACE) {
                                onSelect(null);
                            }
                        }
                    });
        }

        /**
         * Reruns the candidate query with the filters and replaces gMembers. From then on,
         * onAddMember reads only the new list.
         */
        public void onSearch(ActionEvent evt) {
            gMembers = getAllowedMembers(nameTF.getText(),
                                         member_idTF.getText());
            gMemberSL.refreshTable(gMembers);
        }

        /**
         * Changes "Y" to "N" and any other value to "Y" on the selected row, then redraws only
         * that row.
         */
        public void onSelect(ActionEvent evt) {
            int selrow = gMemberSL.getSelectedRow();
            ArrayList rows = gMemberSL.getTableData();
            String selected = ArrayUtil.getString("selected", selrow, rows);
            ArrayUtil.setString("selected", selected.equals("Y") ? "N" :
                                "Y", selrow, rows);
            gMemberSL.refreshTableRow(selrow);
        }

        /**
         * Checks that at least one row is ticked and that both dates are present before handing
         * the ticked rows back. The dates are validated as getDate values turned back into text.
         * They are then passed to gMGMemberPanel, the outer instance's current member panel, which
         * adds the rows, and this dialog closes.
         */
        public void onAddMember(ActionEvent evt) {
            /* check if at least 1 member is selected */
            Validation validation = new Validation();
            boolean isSelected = false;
            // The loop keeps going after the first match; it only needs to know whether any row is
            // ticked.
            for (int i = 0; i < gMembers.size(); i++) {
                if (gMembers.getS("selected", i).equals("Y")) {
                    isSelected = true;
                }
            }
            validation.add(isSelected, "At least select one member", "RT");
            validation.add(TimeUtil.getStringByDate(startDateDT.getDate()),
                           "Active On", "R,D");
            validation.add(TimeUtil.getStringByDate(endDateDT.getDate()),
                           "Expire On", "R,D");
            if (!validation.isValid())
                return;
            /* pass the selected members to the member panel */
            gMGMemberPanel.onFinishAddMember(gMembers.getGroupItems("selected",
                    "Y"), startDateDT.getDate(), endDateDT.getDate());
            dispose();
        }

        /**
         * Sets every row's Sel value to match the check box, so unticking Select All also clears
         * ticks made one by one.
         */
        public void onSelectAll(ActionEvent evt) {
            ArrayList rows = gMemberSL.getTableData();
            for (int i = 0; i < rows.size(); i++) {
                ArrayUtil.setString("selected", selectAllCB.isSelected() ? "Y" :
                                    "N", i, rows);
            }
            gMemberSL.refreshTable(rows);
        }

        private void onCancel(ActionEvent evt) {
            dispose();
        }
    }


    /**
     * Member Group Privilege Panel
     */
    public class MGPrivilegePanel extends TableLayout {
        /**
         * Edits the group's permission rows. Each row carries a TYPE: for the root group, system
         * rows are shown green; for other groups, rows of the parent type are dimmed and left out
         * of saving.
         */
        private String gName = Lang.set("Permission");
        /* Buttons */
        private JButton addB;
        private JButton delB;
        private JButton saveB;
        private JButton cancelB;
        private RecordList gMemberGroupPrivileges;
        private ScrollList gPrivilegeSL;

        public String getName() {
            return gName;
        }

        public MGPrivilegePanel(int mg_seq) {
            super(510, 460, 5, 10);
            MemberGroupPrivilege mgp = new MemberGroupPrivilege(mg_seq);
            gMemberGroupPrivileges = mgp.getItems();
            // Applied to the loaded rows here, and applied again after each added row before the
            // list is redrawn.
            MemberGroupPrivilege.markSystemPrivilege(gMemberGroupPrivileges);
            setLayout();
            setEventHandler();
        }

        /* set layout */
        public void setLayout() {
            addB = new JButton("Add");
            delB = new JButton("Delete");
            saveB = new JButton("Save");
            cancelB = new JButton("Cancel");
            addB.setEnabled(gCanModify);
            delB.setEnabled(gCanModify);
            saveB.setEnabled(gCanModify);
            // Every column is editable, including the Name and Code of parent and system rows;
            // onSave decides which rows are kept.
            gPrivilegeSL =
                    new ScrollList(485, 400, gMemberGroupPrivileges,
                        new int[] { 300, 130, 40},
                        new String[] { "Name", "Code", "Active"},
                        new String[] { MemberGroupPrivilege.NAME,
                                      MemberGroupPrivilege.CODE,
                                      MemberGroupPrivilege.STATUS},
                        new boolean[] { true, true, true});

            gPrivilegeSL.setEditing_mode(true);
            // The Active check box maps to STATUS "A" when ticked and "D" when not.
            gPrivilegeSL.setCheckBoxYNColumn(MemberGroupPrivilege.STATUS, "A",
                                             "D");

            // A parent seq of -1 marks the root group. The same test in onSave decides which rows
            // are saved.
            if (gGroup.getParent_group_seq() == -1) { // root
                /* mark system privileges green */
                    gPrivilegeSL.setMatchedRowProperties(new String[] {MemberGroupPrivilege.TYPE},
                                                         new String[] {MemberGroupPrivilege.TYPE__SYSTEM},
                                                         Color.GREEN, true);
            }
            else {
                gPrivilegeSL.setMatchedRowProperties(new String[] {MemberGroupPrivilege.TYPE},
                                                     new String[] {MemberGroupPrivilege.TYPE__PARENT},
                                                     Color.LIGHT_GRAY, false);
            }

            addTable(new int[] { 0 }, new int[] { 400 });
            addCell(gPrivilegeSL, 0, 0, -1, 0);
            addTable(new int[] { 100, 100, 220, 0 }, new int[] { 30, 30 });
            addCell(new JLabel("Dimmed = From parent. Green = System, please do not modify it."), 0, 0, -1, 0);
            addCell(addB, 0, 1, -1, 0);
            addCell(delB, 1, 1, -1, 0);
            addCell(saveB, 2, 1, 1, 0);
            addCell(cancelB, 3, 1, 1, 0);
        }

        /* Set Event Handler */
        public void setEventHandler() {
            addB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onAddPrivilege();
                }
            });
            delB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onDelPrivilege();
                }
            });
            saveB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onSave();
                }
            });
            cancelB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onCancel();
                }
            });
        }

        /**
         * A new row starts as locally defined and active, with an empty name and code and a seq of
         * -1. onSave rejects it while its name or code is still empty.
         */
        private void onAddPrivilege() {
            ComparableHashMap row = new ComparableHashMap();
            row.put(MemberGroupPrivilege.MEMBER_GROUP_PRIVILEGE_SEQ, -1);
            row.put(MemberGroupPrivilege.MEMBER_GROUP_SEQ, gMGSeq);
            row.put(MemberGroupPrivilege.TYPE, MemberGroupPrivilege.TYPE__DEFINE);
            row.put(MemberGroupPrivilege.NAME, "");
            row.put(MemberGroupPrivilege.CODE, "");
            row.put(MemberGroupPrivilege.STATUS, "A");
            gMemberGroupPrivileges.add(row);
            MemberGroupPrivilege.markSystemPrivilege(gMemberGroupPrivileges);
            gPrivilegeSL.fireDataChanged();
        }

        /**
         * Asks for confirmation before it looks at the selection, so the prompt appears even when
         * no row is selected, in which case nothing is removed. The removal affects only the list
         * in memory until Save.
         */
        private void onDelPrivilege() {
            if (WinUtil.getConfirm(this, "Delete permission will affect the member, are you sure to delete it?")) {
                int sel_row = gPrivilegeSL.getSelectedRow();
                if (sel_row == -1)
                   return;
                ArrayList rows = gPrivilegeSL.getTableData();
                rows.remove(sel_row);
                gPrivilegeSL.fireDataChanged();
            }
        }

        /**
         * For the root every row is validated and saved; for other groups only TYPE__DEFINE rows
         * are, so inherited rows are never written here. Item numbers in messages count within
         * that subset. For example, in a child group with rows parent, define, define, the second
         * define row is "Permission item 2".
         */
        public void onSave() {
            RecordList definePrivileges;
            if (gGroup.getParent_group_seq() == -1) // root
                definePrivileges = gMemberGroupPrivileges;
            else
                definePrivileges = gMemberGroupPrivileges.getGroupItems(MemberGroupPrivilege.TYPE,
                                                                        MemberGroupPrivilege.TYPE__DEFINE);
            /* Validation */
            Validation v = new Validation();
            for (int i=0; i < definePrivileges.size(); i++) {
                v.add(definePrivileges.getS(MemberGroupPrivilege.NAME,i),
                      "Permission item " + (i+1) + " Name", "R");
                v.add(definePrivileges.getS(MemberGroupPrivilege.CODE,i),
                      "Permission item " + (i+1) + " Code", "R");
            }
            // getColNonUniqueIndex gives -1 when every name is distinct and otherwise a row index.
            // Inside the if the test nameIdx == -1 is false, so the "RT" entry always fails, and
            // its message names the value at that index. For example, the names View, Edit, View
            // give a failing entry that mentions View.
            int nameIdx = definePrivileges.getColNonUniqueIndex(new String[] {MemberGroupPrivilege.NAME});
            if (nameIdx != -1) {
                v.add(nameIdx == -1, "Permission with the same name " +
                      definePrivileges.getS(MemberGroupPrivilege.NAME, nameIdx),"RT");
            }
            // Codes are checked the same way, independently of names.
            int codeIdx = definePrivileges.getColNonUniqueIndex(new String[] {MemberGroupPrivilege.CODE});
            if (codeIdx != -1) {
                v.add(codeIdx == -1, "Permission with the same code " +
                      definePrivileges.getS(MemberGroupPrivilege.CODE, codeIdx),"RT");
            }
            if (!v.isValid())
                return;

            DataDialog wait_dialog = WinUtil.getWaitingDialog(gParentDialog, "Data processing...", 0.5);
            // The parent seq is passed along with only the rows chosen above.
            MemberGroupPrivilege.update(gMGSeq, gGroup.getParent_group_seq(), definePrivileges);
            wait_dialog.dispose();
      }

      public void onCancel() {
         gParentDialog.dispose();
      }
   }
}
