/*
 * Builds a menu screen of table sections: voting rows for the thesis and for the stand, plus a row
 * that opens MyStandAppActivity. In admin mode it also adds result sections for both votes and for
 * the stand-app lottery. Each voting row resolves its votation ID from a key when it is tapped. A
 * null ID makes the tap do nothing; otherwise non-admin users pass only when the votation is
 * enabled, and get a "not yet opened" toast when it is not. The result sections are always
 * constructed but are filled and attached only when admin mode is on. The whole layout is built
 * once, from onCreate.
 */
package com.meldazo.nelcuoredisanta.standapp.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meldazo.nelcuoredisanta.R;
import com.meldazo.nelcuoredisanta.activities.system.MyBaseActivity;
import com.meldazo.nelcuoredisanta.module_lottery.MyLotteryManager;
import com.meldazo.nelcuoredisanta.module_lottery.UI.MyLotteryResultActivity;
import com.meldazo.nelcuoredisanta.module_votation.MyVotationManager;
import com.meldazo.nelcuoredisanta.module_votation.UI.MyVotationResultActivity;
import com.meldazo.nelcuoredisanta.module_votation.UI.MyVotationVoteActivity;
import com.meldazo.nelcuoredisanta.mygui.MyTableRow;
import com.meldazo.nelcuoredisanta.mygui.MyTableSection;
import com.meldazo.nelcuoredisanta.mysystem.MySystem;
import com.meldazo.nelcuoredisanta.standapp.MyStandAppManager;

public class MyStandAppMainActivity extends MyBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_stand_app_main);

        setTitle(getString(R.string.strlocStandAppTitle));

        initViews();
    }

    /**
     * Admin mode is read while the layout is built, to decide which sections appear, and read
     * again on each tap, to decide whether the enabled checks are bypassed.
     */
    private void initViews()
    {
        // Clears any views already present in the container so the sections below are the only
        // content.
        LinearLayout container = (LinearLayout) findViewById(R.id.my_table_container);
        container.removeAllViews();

        //VOTATION
        MyTableSection sectionVotation = new MyTableSection(mContext);
        sectionVotation.setHeader(getString(R.string.strlocStandMain_VotationTitle));

        MyTableRow rowVotationThesis = new MyTableRow(mContext);
        rowVotationThesis.setText(getString(R.string.strlocStandMain_VotationThesisTitle));
        rowVotationThesis.showDisclosureIndicator();
        // The ID is looked up at tap time, not at build time; a null ID makes the tap a silent
        // no-op.
        rowVotationThesis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //per la tesi
                String votationID = MyVotationManager.getVotationId("VOTATION_THESIS_ID");

                if(votationID != null)
                {
                    // Admin mode skips the enabled check, so an admin can open the vote before it
                    // is opened to others.
                    if(MySystem.isAdminMode() || MyVotationManager.getInstance().isVotationEnabled("VOTATION_THESIS_ID"))
                        MyVotationVoteActivity.OpenWithVotation(mContext, votationID);
                    else
                        Toast.makeText(MySystem.context, getString(R.string.strlocErrorNotYetOpened), Toast.LENGTH_LONG).show();
                }
            }
        });

        MyTableRow rowVotationStand = new MyTableRow(mContext);
        rowVotationStand.setText(getString(R.string.strlocStandMain_VotationStandTitle));
        rowVotationStand.showDisclosureIndicator();
        // Same flow as the thesis row, using the stand votation key.
        rowVotationStand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //per lo stand
                String votationID = MyVotationManager.getVotationId("VOTATION_STAND_ID");

                if(votationID != null)
                {
                    if(MySystem.isAdminMode() || MyVotationManager.getInstance().isVotationEnabled("VOTATION_STAND_ID"))
                        MyVotationVoteActivity.OpenWithVotation(mContext, votationID);
                    else
                        Toast.makeText(MySystem.context, getString(R.string.strlocErrorNotYetOpened), Toast.LENGTH_LONG).show();
                }
            }
        });

        sectionVotation.addRow(rowVotationThesis);
        sectionVotation.addRow(rowVotationStand);

        //SEZIONE RISULTATI VOTAZIONE
        MyTableSection sectionVotationResult = new MyTableSection(mContext);

        // Non-admin users still get an empty result section object here, but it is never added to
        // the container.
        if(MySystem.isAdminMode())
        {
            // The header is a fixed "Risultati" prefix followed by the localized votation title.
            sectionVotationResult.setHeader("Risultati " + getString(R.string.strlocStandMain_VotationTitle));

            MyTableRow rowVotationThesisResult = new MyTableRow(mContext);
            rowVotationThesisResult.setText(getString(R.string.strlocStandMain_VotationThesisTitle));
            rowVotationThesisResult.showDisclosureIndicator();
            rowVotationThesisResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //per la tesi
                    String votationID = MyVotationManager.getVotationId("VOTATION_THESIS_ID");

                    if(votationID != null)
                    {
                        MyVotationResultActivity.OpenWithVotation(mContext, votationID);
                    }
                }
            });

            MyTableRow rowVotationStandResult = new MyTableRow(mContext);
            rowVotationStandResult.setText(getString(R.string.strlocStandMain_VotationStandTitle));
            rowVotationStandResult.showDisclosureIndicator();
            rowVotationStandResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //per lo stand
                    String votationID = MyVotationManager.getVotationId("VOTATION_STAND_ID");

                    if(votationID != null)
                    {
                        MyVotationResultActivity.OpenWithVotation(mContext, votationID);
                    }
                }
            });

            sectionVotationResult.addRow(rowVotationThesisResult);
            sectionVotationResult.addRow(rowVotationStandResult);
        }

        //LOTTERY
        MyTableSection sectionLottery = new MyTableSection(mContext);
        sectionLottery.setHeader(getString(R.string.strlocStandMain_LotteryTitle));

        MyTableRow rowLottery = new MyTableRow(mContext);
        rowLottery.setText(getString(R.string.strlocStandMain_LotteryCatch));
        rowLottery.showDisclosureIndicator();
        // Gated by the stand app's own enabled flag rather than by any votation flag; admin mode
        // bypasses it in the same way.
        rowLottery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //per lo stand

                if(MySystem.isAdminMode() || MyStandAppManager.getInstance().isStandAppEnabled())
                {
                    Intent i = new Intent(mContext, MyStandAppActivity.class);
                    mContext.startActivity(i);
                }
                else
                    Toast.makeText(MySystem.context, getString(R.string.strlocErrorNotYetOpened), Toast.LENGTH_LONG).show();

            }
        });


        //SEZIONE RISULTATI LOTTERIA
        MyTableSection sectionLotteryResult = new MyTableSection(mContext);

        // Like the votation results, this section is filled only in admin mode and attached under
        // the same check further down.
        if(MySystem.isAdminMode())
        {
            sectionLotteryResult.setHeader(" RISULTATI " + getString(R.string.strlocStandMain_LotteryTitle));

            MyTableRow rowLotteryResult = new MyTableRow(mContext);
            rowLotteryResult.setText(getString(R.string.strlocStandMain_LotteryCatch));
            rowLotteryResult.showDisclosureIndicator();
            rowLotteryResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same stand-app lottery ID that MyStandAppActivity subscribes to; a
                    // null ID makes the tap do nothing.
                    String lotteryID = MyLotteryManager.getInstance().getStandAppLotteryID();

                    if(lotteryID != null)
                    {
                        MyLotteryResultActivity.OpenWithLottery(mContext, lotteryID);
                    }

                }
            });

            sectionLotteryResult.addRow(rowLotteryResult);
        }

        // Adding the row after the admin block does not affect it, because the admin block fills a
        // different section.
        sectionLottery.addRow(rowLottery);

        //AGGIUNGO TUTTE LE SEZIONI

        addSectionSeparator(container);
        // Final order: separator, votes, separator, then (admin only) vote results with a
        // separator, lottery, separator, then (admin only) lottery results with a separator, and
        // finally two trailing separators.
        container.addView(sectionVotation.getMainContainer());

        addSectionSeparator(container);

        // This repeats the admin check used when filling the result section, so the section is
        // attached only when it was also filled.
        if(MySystem.isAdminMode())
        {
            container.addView(sectionVotationResult.getMainContainer());
            addSectionSeparator(container);
        }

        container.addView(sectionLottery.getMainContainer());

        addSectionSeparator(container);

        if(MySystem.isAdminMode())
        {
            container.addView(sectionLotteryResult.getMainContainer());
            addSectionSeparator(container);
        }

        addSectionSeparator(container);
        addSectionSeparator(container);
    }
}
