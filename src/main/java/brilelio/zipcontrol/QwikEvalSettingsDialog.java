/*
 * Provides a modal panel for testing and extracting the parent's zip archive into a scratch folder
 * and for removing that folder. The constructor derives the folder zcextract under the parent's
 * temp directory, clears any earlier copy and takes the parent's zip archive. It then builds the
 * controls, wires the listeners, sets the button states and shows the dialog, blocking until the
 * dialog closes. Test and extract are started by the nested listeners through BackgroundAction and
 * ExtractionTask, and onTestResult takes a test outcome and can chain extraction. Closing, Escape
 * and Exit all go through the exit button, which removes the folder when its check box is set.
 */
package brilelio.zipcontrol;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

final class QwikEvalSettingsDialog extends JDialog
{	//	CLASS ATTRIBUTES
	private transient ResourceBundle messages = null;
	//	COMPONENT ATTRIBUTES
	private JPanel panel;
	private Insets insets;
	private GridBagConstraints constraints;
	private JLabel autoLabel;
	private JButton testButton, extractButton, deleteButton, exitButton;
	private JCheckBox extractCheckBox, deleteCheckBox;
	private JTextField statusField;
	/**
	 * The parent's zip archive, made available to the worker listeners through getSettings.
	 */
	private ZipArchive settings;
	//	OTHER ATTRIBUTES
	private QwikEvalSettingsDialog self = this;
	/**
	 * Scratch folder for extracted entries; whether it exists decides if the delete button is
	 * enabled.
	 */
	private File tempDir;
	//	CONSTRUCTOR
	QwikEvalSettingsDialog(MainWindow parent)
	{
		// true makes the dialog modal, so setVisible in initialize blocks until the dialog is
		// disposed.
		super(parent, true);
		String s = null;
		try{
			s = parent.tempDir.getCanonicalPath();
		}catch(IOException io){
		}
		// Adding the separator makes zcextract a child of the temp directory: a canonical path of
		// /tmp becomes /tmp/zcextract.
		if( !s.endsWith(File.separator) )
			s = s + File.separator;
		tempDir = new File(s + "zcextract");
		System.out.println("ZCQEW:  constructor:  tempDirFile="+tempDir.getAbsolutePath());
		// Clears leftovers from an earlier session before any test or extraction writes there.
		deleteRecursive(tempDir);
		settings = parent.zipFile;
		initialize();
	}

	private final void initialize()
	{
		buildControls();
		addListeners();
		// Must follow buildControls and addListeners because it reads tempDir and changes the
		// buttons they create.
		enableActionButtons();
		setLocation(50, 50);
		pack();
		setVisible(true);
	}
	private final void buildControls()
	{
		messages = ZipControl.getResourceBundle();
		setTitle( messages.getString("settings-qe-title") );
		statusField = new JTextField(10);
		autoLabel = new JLabel("Auto");
		testButton = new JButton( messages.getString("settings-qe-test") );
		testButton.setMnemonic( messages.getString("settings-qe-test-m").charAt(0) );
		extractButton = new JButton( messages.getString("settings-qe-extract") );
		extractButton.setMnemonic( messages.getString("settings-qe-extract-m").charAt(0) );
		deleteButton = new JButton( messages.getString("settings-qe-delete") );
		deleteButton.setMnemonic( messages.getString("settings-qe-delete-m").charAt(0) );
		exitButton = new JButton( messages.getString("exit") );
		exitButton.setMnemonic( messages.getString("exit-m").charAt(0) );
		extractCheckBox = new JCheckBox();
		deleteCheckBox = new JCheckBox();
		// CONSTRUCT CONTROLS GRID
		insets = new Insets(3, 3, 3, 3);
		constraints = new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0);
		// NONE is 0 and BOTH is 1 in GridBagConstraints, so this makes each component fill its
		// cell, giving the buttons in one column equal widths.
		constraints.fill++;
		panel =  new JPanel( new GridBagLayout() );
		// Traced through the shifts below: Auto label at 1,1; test at 2,2; extract at 2,3 with its
		// check box at 1,3; delete check box at 1,4 beside delete at 2,4; exit at 2,5; status
		// field on row 6 spanning both columns, so each check box sits under Auto next to the
		// action it automates.
		panel.add(autoLabel, constraints);
		constraints.gridy++;
		constraints.gridx++;
		panel.add(testButton, constraints);
		constraints.gridy++;
		panel.add(extractButton, constraints);
		constraints.gridx--;
		panel.add(extractCheckBox, constraints);
		constraints.gridy++;
		panel.add(deleteCheckBox, constraints);
		constraints.gridx++;
		panel.add(deleteButton, constraints);
		constraints.gridy++;
		panel.add(exitButton, constraints);
		constraints.gridx--;
		constraints.gridwidth++;
		constraints.gridy++;
		panel.add(statusField, constraints);
		//	ADD COMPONENT GRID TO DIALOG FRAME
		getContentPane().add(BorderLayout.CENTER, panel);
	}
	private final void addListeners()
	{
		setResizable(false);
		//	Closing the window acts like the exit button
		addWindowListener(
			new WindowAdapter()
			{
				public final void windowClosing(WindowEvent e)
				{
					// Clicking the exit button instead of disposing directly makes the close box
					// honour the delete-on-exit check box.
					QwikEvalSettingsDialog.getExitButton(QwikEvalSettingsDialog.this).doClick();
				}
			}
		);
		//	Initialize our keyboard functionality
		getRootPane().registerKeyboardAction(
			new ActionListener()
			{
				public final void actionPerformed(ActionEvent e)
				{
					new HelpDialog(QwikEvalSettingsDialog.getSelf(QwikEvalSettingsDialog.this), "QwikEval", "");
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW
		);
		getRootPane().registerKeyboardAction(
			new ActionListener()
			{
				public final void actionPerformed(ActionEvent e)
				{
				}
			},	KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW
		);
		getRootPane().registerKeyboardAction(
			new ActionListener()
			{
				public final void actionPerformed(ActionEvent e)
				{
					QwikEvalSettingsDialog.getExitButton(QwikEvalSettingsDialog.this).doClick();
				}
			},	KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW
		);
		//	ADD LISTENERS TO CONTROLS
		//	Prepare statusField
		statusField.setEditable(false);
		// Matching the dialog's background makes the read-only status line look like a label.
		statusField.setBackground( this.getBackground() );
		// The null check comes first because a missing key would otherwise throw; only the exact
		// string true selects the box.
		if( Settings.getValue("Settings-QE-Extract") != null && Settings.getValue("Settings-QE-Extract").equals("true") )
			extractCheckBox.setSelected(true);
		if( Settings.getValue("Settings-QE-Delete") != null && Settings.getValue("Settings-QE-Delete").equals("true") )
			deleteCheckBox.setSelected(true);
		testButton.addActionListener(
			new TestListener(this)
		);
		extractButton.addActionListener(
			new ExtractListener(this)
		);
		deleteButton.addActionListener(
			new ActionListener()
			{
				public final void actionPerformed(ActionEvent e)
				{
					// The deletion runs inside this handler, so the buttons stay disabled until it
					// returns; a failure prints its stack trace and the buttons are still
					// re-enabled.
					QwikEvalSettingsDialog.disableActionButtons(QwikEvalSettingsDialog.this);
					QwikEvalSettingsDialog.getStatusField(QwikEvalSettingsDialog.this).setText("Deleting....");
					try{
						deleteRecursive( QwikEvalSettingsDialog.getTempDir(QwikEvalSettingsDialog.this) );
					}catch(Exception x){
						System.out.println("ZCQEW:  deleteButton:  couldn't delete temp directory");
						x.printStackTrace();
					}
					// After a successful delete tempDir is gone, so enableActionButtons leaves the
					// delete button disabled.
					QwikEvalSettingsDialog.enableActionButtons(QwikEvalSettingsDialog.this);
					QwikEvalSettingsDialog.getStatusField(QwikEvalSettingsDialog.this).setText("Deleted temp dir");
				}
			}
		);
		exitButton.addActionListener(
			new ActionListener()
			{
				public final void actionPerformed(ActionEvent e)
				{
					//	Delete temp folder on exit, if deleteCheckBox is checked
					if( QwikEvalSettingsDialog.getDeleteCheckBox(QwikEvalSettingsDialog.this).isSelected() )
						deleteRecursive( QwikEvalSettingsDialog.getTempDir(QwikEvalSettingsDialog.this) );
					QwikEvalSettingsDialog.hideAndDispose(QwikEvalSettingsDialog.this);
				}
			}
		);
	}
	//	Reports the result of a test run; values up to 1 mean the zip file is OK,
	//	and extraction follows if the extract check box is selected
	public final void onTestResult(int checkvalue)
	{
		// Values of 1 or less count as success; only then are the buttons re-enabled and, with the
		// extract box checked, extraction starts by clicking the extract button, which runs its
		// listener as a user click would.
		if( checkvalue <= 1 ){
			statusField.setText("Zip File OK");
			enableActionButtons();
			if( extractCheckBox.isSelected() ){
				extractButton.doClick();
			}
		}
		else{
			// On this path the action buttons stay disabled; exit remains usable because
			// disableActionButtons never touches it.
			statusField.setText("Zip File ERROR)");
		}
	}
	private final void disableActionButtons()
	{
		// Exit is left enabled so the dialog can always be closed while work is running.
		testButton.setEnabled(false);
		extractButton.setEnabled(false);
		deleteButton.setEnabled(false);
	}
	private final void enableActionButtons()
	{
		testButton.setEnabled(true);
		extractButton.setEnabled(true);
		exitButton.setEnabled(true);
		// The delete button is offered only when there is a folder to remove.
		if( tempDir.exists() )
			deleteButton.setEnabled(true);
		else
			deleteButton.setEnabled(false);
	}

	//	Deletes the given directory together with everything beneath it
	public final void deleteRecursive(File disk)
	{
		File sourcefile;
		String[] source = null;
		// A null or missing folder is a no-op, so the constructor and exit can call this without
		// checking first.
		if( disk != null && disk.exists() )
		{
			int length = (source = disk.list()).length;
			for( int j = 0; j < length; j++ )
			{
				sourcefile = new File(disk, source[j]);
                // Subdirectories are emptied before they are deleted, because File.delete fails on
                // a non-empty directory; the results of delete are not checked.
                if( sourcefile.isDirectory() )
                {
                    deleteRecursive(sourcefile);
                    sourcefile.delete();
                }
                else if( sourcefile.isFile() )
                {
                    sourcefile.delete();
                }
			}
			// The folder itself goes last, once its contents have been removed.
			disk.delete();
		}
	}
	private final void hideAndDispose()
	{
		setVisible(false);
		dispose();
	}
        /**
         * These static accessors let the anonymous and nested listener classes reach private
         * members through a dialog reference.
         */
        static final JButton getExitButton(QwikEvalSettingsDialog p){return p.exitButton;}
        static final QwikEvalSettingsDialog getSelf(QwikEvalSettingsDialog p){return p.self;}
        static final void disableActionButtons(QwikEvalSettingsDialog p){p.disableActionButtons();}
        static final JTextField getStatusField(QwikEvalSettingsDialog p){return p.statusField;}
	static final ZipArchive getSettings(QwikEvalSettingsDialog p){return p.settings;}
        static final File getTempDir(QwikEvalSettingsDialog p){return p.tempDir;}
        static final void enableActionButtons(QwikEvalSettingsDialog p){p.enableActionButtons();}
        static final JCheckBox getDeleteCheckBox(QwikEvalSettingsDialog p){return p.deleteCheckBox;}
        static final void hideAndDispose(QwikEvalSettingsDialog p){p.hideAndDispose();}

	//	Test button: runs the test through BackgroundAction
	static final class TestListener implements ActionListener
	{
		private final QwikEvalSettingsDialog owner;
		TestListener(QwikEvalSettingsDialog owner){this.owner = owner;}
		public final void actionPerformed(ActionEvent e)
		{
			QwikEvalSettingsDialog.disableActionButtons(owner);
			QwikEvalSettingsDialog.getStatusField(owner).setText("Testing...");
			// The listener itself is handed to BackgroundAction, and getOwner exposes the dialog
			// from it.
			BackgroundAction test = new BackgroundAction(this);
			test.execute();
		}
		static final QwikEvalSettingsDialog getOwner(TestListener p){return p.owner;}
	}

	//	Extract button: extracts through ExtractionTask
	static final class ExtractListener implements ActionListener
	{
		private final QwikEvalSettingsDialog owner;
		ExtractListener(QwikEvalSettingsDialog owner){this.owner = owner;}
		public final void actionPerformed(ActionEvent e)
		{
			QwikEvalSettingsDialog.disableActionButtons(owner);
			QwikEvalSettingsDialog.getStatusField(owner).setText("Extracting.....");
			// Same pattern as TestListener, with the listener handed to ExtractionTask.
			ExtractionTask extract = new ExtractionTask(this);
			extract.execute();
		}
		static final QwikEvalSettingsDialog getOwner(ExtractListener p){return p.owner;}
	}
}
