/*
 * Builds a row of action buttons chosen by a bit mask and sends each click to a context object
 * given at construction. Every typed constructor first delegates to the mask-based constructor,
 * which builds the buttons into a FlowLayout panel, and only then stores the context. The context
 * is read only when a click arrives, so this order is harmless. actionPerformed identifies the
 * pressed button by reference and calls the matching method on the context, using an instanceof
 * check or a direct cast. Callers place the panel from getButtonPanel and can recolour the submit
 * and generate buttons later to reflect their state.
 */
package acme;

import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xlauncher.tabular_manual.CLauncherImpl;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ControlBar implements IControlBar, ActionListener
{
	private String caption = "";

    /**
     * Each button field stays null unless its bit was set in the mask passed to the constructor.
     */
    protected JButton      cancelButton;
    protected JButton      submitButton;
    protected JButton      openButton;
    protected JButton      updateButton;
    protected JButton      hideButton;
    protected JButton      sendInfoButton;
    protected JButton      upgradeButton;
    protected JButton      exitButton;
    protected JButton      yesButton;
    protected JButton      noButton;
    protected JButton      previewButton;
    protected JButton      generateButton;
    /**
     * Receives the buttons in the order the constructor adds them, which under FlowLayout is also
     * their left-to-right order on screen.
     */
    private final JPanel   buttonPanel = new JPanel(new FlowLayout());

    /**
     * Held as Object so one field serves every constructor, and actionPerformed recovers the type
     * with instanceof checks. It stays null with the mask-only constructors, so every
     * instanceof-guarded branch then does nothing.
     */
    private Object context;

    /**
     * The object passed here decides which actions a click can reach; the buttons themselves are
     * built the same way whatever the context type.
     */
    public ControlBar(long buttonsToDisplay, ProcessHandler context)
    {
        this(buttonsToDisplay);
        this.context = context;
    }

    public ControlBar(long buttonsToDisplay, StepHandler context)
    {
        this(buttonsToDisplay);
        this.context = context;
    }

    public ControlBar(long buttonsToDisplay, CampaignSessionContext context)
    {
        this(buttonsToDisplay);
        this.context = context;
    }

    /**
     * A launcher context matters only for submit, where three launcher implementation classes are
     * recognised and flagged as ready to be finalized.
     */
    public ControlBar(long buttonsToDisplay, CLauncher context)
    {
        this(buttonsToDisplay);
        this.context = context;
    }

    /**
     * Passes clientName on so that the send-info and upgrade labels are looked up with it.
     */
    public ControlBar(long buttonsToDisplay, CampaignSessionContext context, String clientName)
    {
        this(buttonsToDisplay, clientName);
        this.context = context;

    }

    public ControlBar(long buttonsToDisplay, AbstractResultsPanel context)
    {
        this(buttonsToDisplay);
        this.context = context;

    }

    public ControlBar(long buttonsToDisplay)
    {
        this(buttonsToDisplay, "");

    }

    // buttonsToDisplay is a bit mask: 1 cancel, 2 submit, 4 open, 8 update, 0x10 hide,
    // 0x20 send info, 0x40 upgrade, 0x80 exit, 0x100 yes, 0x200 no, 0x400 preview, 0x800 generate
    public ControlBar(long buttonsToDisplay, String clientName)
    {
        // Each set bit creates one button from the same recipe: a label from the terms table, or
        // an English fallback when no table is loaded, upper-cased and drawn in white. It sits
        // centred over a 150 by 30 ColorIcon that acts as its coloured background, with this
        // object as its action listener. For example, mask 0x103 with the submit-first preference
        // set yields SUBMIT, CANCEL, YES.
        if ((buttonsToDisplay & 4L) == 4L)
        {
            String scap = (AppContext.terms == null) ? "Open" : AppContext.terms.getTerm("button.open");
            ColorIcon icon = new ColorIcon(IConstantsStyle.LOGO_GREEN, 150, 30);
            openButton = new JButton(scap.toUpperCase(), icon);
            openButton.addActionListener(this);
            openButton.setOpaque(true);
            openButton.setForeground(Color.white);
            openButton.setBorderPainted(false);
            openButton.setContentAreaFilled(false);  // view background through image
            openButton.setFocusPainted(false);
            openButton.setFont(IConstantsStyle.FONT_BIGGER_PLAIN);
            openButton.setHorizontalTextPosition(SwingConstants.CENTER);
            openButton.setVerticalTextPosition(SwingConstants.CENTER);


            openButton.setVisible(true);
            buttonPanel.add(openButton);
        }


        // when the submit button comes first, it is displayed before cancel
        if (AppContext.userPreferences.isSubmitButtonFirst() && (buttonsToDisplay & 2L) == 2L)
        {
            // The preference is read here and again further down, and the two conditions are
            // opposites. When bit 2 is set, exactly one of the two blocks builds the submit
            // button, as long as the preference gives the same answer both times.
            String scap = (AppContext.terms == null) ? "Submit" : AppContext.terms.getTerm("button.submit");
            ColorIcon icon = new ColorIcon(IConstantsStyle.LOGO_GREEN, 150, 30);
            submitButton = new JButton(scap.toUpperCase(), icon);
            submitButton.addActionListener(this);
            submitButton.setOpaque(true);
            submitButton.setForeground(Color.white);
            submitButton.setBorderPainted(false);
            submitButton.setContentAreaFilled(false);  // view background through image
            submitButton.setFocusPainted(false);
            submitButton.setFont(IConstantsStyle.FONT_BIGGER_PLAIN);
            submitButton.setHorizontalTextPosition(SwingConstants.CENTER);
            submitButton.setVerticalTextPosition(SwingConstants.CENTER);

            submitButton.setVisible(true);
            buttonPanel.add(submitButton);
        }

        if ((buttonsToDisplay & 1L) == 1L)
        {
            String scap = (AppContext.terms == null) ? "Cancel" : AppContext.terms.getTerm("button.cancel");
            // Cancel, exit and no get the red icon. Open, submit, update, hide, upgrade and yes
            // get green, and preview and generate get dark blue.
            ColorIcon icon = new ColorIcon(IConstantsStyle.LOGO_RED, 150, 30);
            cancelButton = new JButton(scap.toUpperCase(), icon);
            cancelButton.addActionListener(this);
            cancelButton.setOpaque(true);
            cancelButton.setForeground(Color.white);
            cancelButton.setBorderPainted(false);
            cancelButton.setContentAreaFilled(false);  // view background through image
            cancelButton.setFocusPainted(false);
            cancelButton.setFont(IConstantsStyle.FONT_BIGGER_PLAIN);
            cancelButton.setHorizontalTextPosition(SwingConstants.CENTER);
            cancelButton.setVerticalTextPosition(SwingConstants.CENTER);

            cancelButton.setVisible(true);
            buttonPanel.add(cancelButton);
        }


        if ((buttonsToDisplay & 0x80L) == 0x80L)
        {
            String scap = (AppContext.terms == null) ? "Exit" : AppContext.terms.getTerm("button.exit");
            ColorIcon icon = new ColorIcon(IConstantsStyle.LOGO_RED, 150, 30);
            exitButton = new JButton(scap.toUpperCase(), icon);
            exitButton.addActionListener(this);
            exitButton.setOpaque(true);
            exitButton.setForeground(Color.white);
            exitButton.setBorderPainted(false);
            exitButton.setContentAreaFilled(false);  // view background through image
            exitButton.setFocusPainted(false);
            exitButton.setFont(IConstantsStyle.FONT_BIGGER_PLAIN);
            exitButton.setHorizontalTextPosition(SwingConstants.CENTER);
            exitButton.setVerticalTextPosition(SwingConstants.CENTER);

            exitButton.setVisible(true);
            buttonPanel.add(exitButton);
        }



        // otherwise the submit button is displayed after cancel and exit
        if (!AppContext.userPreferences.isSubmitButtonFirst() && (buttonsToDisplay & 2L) == 2L)
        {
            // Placed here, submit follows cancel and exit. For example, mask 0x83 without the
            // preference gives CANCEL, EXIT, SUBMIT.
            String scap = (AppContext.terms == null) ? "Submit" : AppContext.terms.getTerm("button.submit");
            ColorIcon icon = new ColorIcon(IConstantsStyle.LOGO_GREEN, 150, 30);
            submitButton = new JButton(scap.toUpperCase(), icon);
            submitButton.addActionListener(this);
            submitButton.setOpaque(true);
            submitButton.setForeground(Color.white);
            submitButton.setBorderPainted(false);
            submitButton.setContentAreaFilled(false);  // view background through image
            submitButton.setFocusPainted(false);
            submitButton.setFont(IConstantsStyle.FONT_BIGGER_PLAIN);
            submitButton.setHorizontalTextPosition(SwingConstants.CENTER);
            submitButton.setVerticalTextPosition(SwingConstants.CENTER);

            submitButton.setVisible(true);
            buttonPanel.add(submitButton);
        }


        if ((buttonsToDisplay & 8L) == 8L)
        {
            String scap = (AppContext.terms == null) ? "Update" : AppContext.terms.getTerm("button.update");
            ColorIcon icon = new ColorIcon(IConstantsStyle.LOGO_GREEN, 150, 30);
            updateButton = new JButton(scap.toUpperCase(), icon);
            updateButton.addActionListener(this);
            updateButton.setOpaque(true);
            updateButton.setForeground(Color.white);
            updateButton.setBorderPainted(false);
            updateButton.setContentAreaFilled(false);  // view background through image
            updateButton.setFocusPainted(false);
            updateButton.setFont(IConstantsStyle.FONT_BIGGER_PLAIN);
            updateButton.setHorizontalTextPosition(SwingConstants.CENTER);
            updateButton.setVerticalTextPosition(SwingConstants.CENTER);

            updateButton.setVisible(true);
            buttonPanel.add(updateButton);

        }


        if ((buttonsToDisplay & 0x10L) == 0x10L)
        {
            String scap = (AppContext.terms == null) ? "Hide" : AppContext.terms.getTerm("button.hide");
            ColorIcon icon = new ColorIcon(IConstantsStyle.LOGO_GREEN, 150, 30);
            hideButton = new JButton(scap.toUpperCase(), icon);
            hideButton.addActionListener(this);
            hideButton.setOpaque(true);
            hideButton.setForeground(Color.white);
            hideButton.setBorderPainted(false);
            hideButton.setContentAreaFilled(false);  // view background through image
            hideButton.setFocusPainted(false);
            hideButton.setFont(IConstantsStyle.FONT_BIGGER_PLAIN);
            hideButton.setHorizontalTextPosition(SwingConstants.CENTER);
            hideButton.setVerticalTextPosition(SwingConstants.CENTER);

            hideButton.setVisible(true);
            buttonPanel.add(hideButton);
        }


        if ((buttonsToDisplay & 0x20L) == 0x20L)
        {
            // Only this lookup and the upgrade lookup pass the client name as an argument; the
            // fallback text does not use it.
            String scap = (AppContext.terms == null) ? "Send me some information" : AppContext.terms.getTerm("button._send_me_information", clientName);
            // Unlike the other buttons, this label keeps its case, gets no colour icon and keeps
            // the default button painting. Hover handling is delegated to a ButtonHoverListener.
            sendInfoButton = new JButton(scap, null);
            sendInfoButton.addMouseListener(new ButtonHoverListener(sendInfoButton, null, null));

            sendInfoButton.addActionListener(this);
            sendInfoButton.setVisible(true);
            buttonPanel.add(sendInfoButton);

        }

        if ((buttonsToDisplay & 0x40L) == 0x40L)
        {
            String scap  =  (AppContext.terms == null) ? "Upgrade me for free for 1 month" : AppContext.terms.getTerm("button.upgrade_for_one_month", clientName);
            // This icon is 700 pixels wide rather than 150, giving the longer upgrade label a
            // wider coloured background.
            ColorIcon icon = new ColorIcon(IConstantsStyle.LOGO_GREEN, 700, 30);
            upgradeButton = new JButton(scap.toUpperCase(), icon);
            upgradeButton.addActionListener(this);
            upgradeButton.setOpaque(true);
            upgradeButton.setForeground(Color.white);
            upgradeButton.setBorderPainted(false);
            upgradeButton.setContentAreaFilled(false);  // view background through image
            upgradeButton.setFocusPainted(false);
            upgradeButton.setFont(IConstantsStyle.FONT_BIGGER_PLAIN);
            upgradeButton.setHorizontalTextPosition(SwingConstants.CENTER);
            upgradeButton.setVerticalTextPosition(SwingConstants.CENTER);

            upgradeButton.setVisible(true);
            buttonPanel.add(upgradeButton);

        }

        if ((buttonsToDisplay & 0x100L) == 0x100L)
        {
            String scap = (AppContext.terms == null) ? "Yes" : AppContext.terms.getTerm("button.yes");
            ColorIcon icon = new ColorIcon(IConstantsStyle.LOGO_GREEN, 150, 30);
            yesButton = new JButton(scap.toUpperCase(), icon);
            yesButton.addActionListener(this);
            yesButton.setOpaque(true);
            yesButton.setForeground(Color.white);
            yesButton.setBorderPainted(false);
            yesButton.setContentAreaFilled(false);  // view background through image
            yesButton.setFocusPainted(false);
            yesButton.setFont(IConstantsStyle.FONT_BIGGER_PLAIN);
            yesButton.setHorizontalTextPosition(SwingConstants.CENTER);
            yesButton.setVerticalTextPosition(SwingConstants.CENTER);

            yesButton.setVisible(true);
            buttonPanel.add(yesButton);
        }

        if ((buttonsToDisplay & 0x200L) == 0x200L)
        {
            String scap = (AppContext.terms == null) ? "No" : AppContext.terms.getTerm("button.no");
            ColorIcon icon = new ColorIcon(IConstantsStyle.LOGO_RED, 150, 30);
            noButton = new JButton(scap.toUpperCase(), icon);
            noButton.addActionListener(this);
            noButton.setOpaque(true);
            noButton.setForeground(Color.white);
            noButton.setBorderPainted(false);
            noButton.setContentAreaFilled(false);  // view background through image
            noButton.setFocusPainted(false);
            noButton.setFont(IConstantsStyle.FONT_BIGGER_PLAIN);
            noButton.setHorizontalTextPosition(SwingConstants.CENTER);
            noButton.setVerticalTextPosition(SwingConstants.CENTER);

            noButton.setVisible(true);
            buttonPanel.add(noButton);
        }

        if ((buttonsToDisplay & 0x400L) == 0x400L)
        {
            String scap = (AppContext.terms == null) ? "Preview" : AppContext.terms.getTerm("button.preview");
            ColorIcon icon = new ColorIcon(IConstantsStyle.COLOR_DARK_BLUE, 150, 30);
            previewButton = new JButton(scap.toUpperCase(), icon);
            previewButton.addActionListener(this);
            previewButton.setOpaque(true);
            previewButton.setForeground(Color.white);
            previewButton.setBorderPainted(false);
            previewButton.setContentAreaFilled(false);  // view background through image
            previewButton.setFocusPainted(false);
            previewButton.setFont(IConstantsStyle.FONT_BIGGER_PLAIN);
            previewButton.setHorizontalTextPosition(SwingConstants.CENTER);
            previewButton.setVerticalTextPosition(SwingConstants.CENTER);

            previewButton.setVisible(true);
            buttonPanel.add(previewButton);
        }

        if ((buttonsToDisplay & 0x800L) == 0x800L)
        {
            String scap = (AppContext.terms == null) ? "Generate" : AppContext.terms.getTerm("button.Generate");
            ColorIcon icon = new ColorIcon(IConstantsStyle.COLOR_DARK_BLUE, 150, 30);
            generateButton = new JButton(scap.toUpperCase(), icon);
            generateButton.addActionListener(this);
            generateButton.setOpaque(true);
            generateButton.setForeground(Color.white);
            generateButton.setBorderPainted(false);
            generateButton.setContentAreaFilled(false);  // view background through image
            generateButton.setFocusPainted(false);
            generateButton.setFont(IConstantsStyle.FONT_BIGGER_PLAIN);
            generateButton.setHorizontalTextPosition(SwingConstants.CENTER);
            generateButton.setVerticalTextPosition(SwingConstants.CENTER);

            generateButton.setVisible(true);
            buttonPanel.add(generateButton);
        }

    }

    /**
     * This is the only way to put the buttons on screen, since the class itself is not a
     * component.
     */
    public JPanel getButtonPanel()
    {
        return buttonPanel;
    }

    /**
     * Returns null when bit 1 was not in the mask; the submit and generate getters behave the same
     * way for their own bits.
     */
    public JButton getCancelButton()
    {
        return cancelButton;
    }

    public JButton getSubmitButton(){
        return submitButton;
    }

	public JButton getGenerateButton(){
		return generateButton;
	}

    // TODO use interface in order to reduce casts
    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
        // Buttons are told apart by reference to the fields. The field of a button that was never
        // built is null and so never equals an event source.
        Object source = actionEvent.getSource();

        // Every click is traced at level 3; a source that matches no button is traced at level 2
        // in the final branch.
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[controlbar    ]  ", "actionPerformed()");
        if (source == cancelButton)
        {
            // Branch order matters because the first instanceof that matches receives the call. A
            // context that is both a CampaignSessionContext and one of the later types is treated
            // as a CampaignSessionContext.
            if (context instanceof CampaignSessionContext)
            {
                ((CampaignSessionContext) context).cancel();
            }
            else if (context instanceof AbstractResultsPanel){
            	((AbstractResultsPanel)context).cancel();
            } else if (context instanceof FormHandler){
                ((FormHandler)context).cancel();
            } else if (context instanceof ProcessHandler){
                ((ProcessHandler)context).cancel();
            } else if (context instanceof StepHandler){
                ((StepHandler)context).cancel();
            }

        }
        else if (source == submitButton)
        {
            // Besides the handler types, submit on a launcher context only sets the
            // ready-to-be-finalized flag on whichever of the three launcher implementation classes
            // it is. A CLauncher of any other class ignores the click.
            if (context instanceof CampaignSessionContext)
            {
                ((CampaignSessionContext) context).submit();
            }
            else if (context instanceof AbstractResultsPanel)
            {
                ((AbstractResultsPanel) context).submit();
            }
            else if (context instanceof FormHandler)
            {
                ((FormHandler)context).submit();
            } else if (context instanceof ProcessHandler){
                ((ProcessHandler)context).submit();
            } else if (context instanceof StepHandler){
                ((StepHandler)context).submit();
            } else if (context instanceof CLauncherImpl) {
                ((CLauncherImpl)context).setReadyToBeFinalized(true);
            } else if (context instanceof com.zenrano.xlauncher.tabular_step_manual.CLauncherImpl) {
                ((com.zenrano.xlauncher.tabular_step_manual.CLauncherImpl)context).setReadyToBeFinalized(true);
            } else if (context instanceof com.zenrano.xlauncher.tree_step_manual.CLauncherImpl) {
                ((com.zenrano.xlauncher.tree_step_manual.CLauncherImpl)context).setReadyToBeFinalized(true);
            }
        }
        else if (source == openButton)
        {
            // Open and update are forwarded only to session and results-panel contexts; any other
            // context ignores these buttons.
            if (context instanceof CampaignSessionContext)
            {
                ((CampaignSessionContext) context).open();
            }
            else if (context instanceof AbstractResultsPanel)
            {
                ((AbstractResultsPanel) context).open();
            }
        }
        else if (source == updateButton)
        {
            if (context instanceof CampaignSessionContext)
            {
                ((CampaignSessionContext) context).update();
            }
            else if (context instanceof AbstractResultsPanel)
            {
                ((AbstractResultsPanel) context).update();
            }
        }
        else if (source == hideButton)
        {
            // Hide, like exit below, is handled only for a session context.
            if (context instanceof CampaignSessionContext)
            {
                ((CampaignSessionContext) context).hide();
            }
        }
        else if (source == sendInfoButton)
        {
        	// A new task object is created and started on every click regardless of the context,
        	// so repeated clicks start repeated tasks.
        	SendInfoTask sendInfoTask = new SendInfoTask();

        	sendInfoTask.start();
        }
        else if (source == upgradeButton)
        {
        	UpgradeTask upgradeTask = new UpgradeTask();
        	upgradeTask.start();
        }
        else if (source == exitButton)
        {
            if (context instanceof CampaignSessionContext)
            {
                ((CampaignSessionContext) context).exit();
            }
        }
        else if (source == yesButton){
             ((ConfirmationHandler)context).confirm();
        }
        else if (source == noButton){
             ((ConfirmationHandler)context).reject();
        }
        else if (source == previewButton){
             ((PreviewHandler)context).preview();
        }
        else if (source == generateButton){

        	// Generation takes two calls, prepareGeneration before generate. They go to a
        	// GenerateHandler if the context is one, otherwise to a GenerateTarget; any other
        	// context leaves the click with no effect.
        	if (context instanceof GenerateHandler ){
        		((GenerateHandler)context).prepareGeneration();
        		((GenerateHandler)context).generate();
        	}else if (context instanceof GenerateTarget ){
        		((GenerateTarget)context).prepareGeneration();
        		((GenerateTarget)context).generate();
        	}

    	}
        else
        {
            CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[controlbar    ]  ", "item not identified)");
        }
    }

    /**
     * Swaps the submit icon for a grey one when mode is false and back to green when true. It
     * keeps the current icon width, so a 150-wide button stays 150 wide. Only the icon changes:
     * the listener stays attached and clicks still reach submit. Requires the submit button to
     * have been built, meaning bit 2 was set in the mask.
     */
    public void updateSubmitIcon(boolean mode){
        if (mode == false){
            submitButton.setIcon(new ColorIcon(IConstantsStyle.COLOR_LIGHTER_GREY, submitButton.getIcon().getIconWidth(), 30));
        } else{
            submitButton.setIcon(new ColorIcon(IConstantsStyle.LOGO_GREEN, submitButton.getIcon().getIconWidth(), 30));
        }
    }

    	/**
    	 * Applies the same recolouring to generate, returning to dark blue when mode is true. Does
    	 * nothing when no generate button was built.
    	 */
    	public void updateGenerateIcon(boolean mode){
    	if (generateButton!=null && mode == false){
    	generateButton.setIcon(new ColorIcon(IConstantsStyle.COLOR_LIGHTER_GREY, generateButton.getIcon().getIconWidth(), 30));
    	} else if (generateButton!=null &&mode == true){
    	generateButton.setIcon(new ColorIcon(IConstantsStyle.COLOR_DARK_BLUE, generateButton.getIcon().getIconWidth(), 30));
    	}
    	}

}
