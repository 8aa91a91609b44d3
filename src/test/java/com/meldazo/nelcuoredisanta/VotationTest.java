package com.meldazo.nelcuoredisanta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meldazo.nelcuoredisanta.activities.system.MyMainActivity;
import com.meldazo.nelcuoredisanta.module_votation.UI.MyVotationResultActivity;
import com.meldazo.nelcuoredisanta.module_votation.UI.MyVotationVoteActivity;
import com.meldazo.nelcuoredisanta.mysystem.MySystem;
import com.meldazo.nelcuoredisanta.mysystem.MyUserData;
import com.meldazo.nelcuoredisanta.standapp.UI.MyStandAppMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class VotationTest extends AppTestBase {
    private static final String THESIS = "Vota la tesi", STAND = "Vota lo stand";

    private MyStandAppMainActivity openSurvey(MyMainActivity main, boolean admin) {
        MyUserData.saveEmail(admin ? "admin@nelcuoredisanta.it" : "");
        main.findViewById(R.id.main_container_survey).performClick();
        return open(main, MyStandAppMainActivity.class);
    }

    private static List<String> table(Activity activity) throws InterruptedException {
        View container = activity.findViewById(R.id.my_table_container);
        waitUntil(() -> ((ViewGroup) container).getChildCount() > 0);
        return texts(container);
    }

    @Test
    public void thesisVoteIsStoredOnTheServer() throws Exception {
        startServer();
        MyStandAppMainActivity survey = openSurvey(launchMain().get(), false);
        rows(survey, THESIS).get(0).performClick();
        MyVotationVoteActivity vote = open(survey, MyVotationVoteActivity.class);
        assertEquals(Arrays.asList("A. Tesi 1", "B. Tesi 2", "C. Tesi 3"), table(vote));
        assertEquals("Vota la tesi migliore", texts(vote.findViewById(R.id.my_survey_page_title)).get(0));
        vote.findViewById(R.id.my_confirm_button).performClick();
        assertEquals(vote.getString(R.string.strlocSelectAnswer), ShadowToast.getTextOfLatestToast());
        rows(vote, "B. Tesi 2").get(0).performClick();
        vote.findViewById(R.id.my_confirm_button).performClick();
        waitUntil(vote::isFinishing);
        JSONArray votes = serverTable("VotationVote");
        assertEquals(1, votes.length());
        assertEquals("VOT_THESIS", votes.getJSONObject(0).getString("votationId"));
        assertEquals(MySystem.getUUID(), votes.getJSONObject(0).getString("deviceId"));
        assertEquals("B", votes.getJSONObject(0).getString("answer"));
    }

    @Test
    public void closedStandVotationOpensOnlyForAdmins() throws Exception {
        startServer();
        MyMainActivity main = launchMain().get();
        MyStandAppMainActivity survey = openSurvey(main, false);
        rows(survey, STAND).get(0).performClick();
        assertEquals(survey.getString(R.string.strlocErrorNotYetOpened), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(survey).getNextStartedActivity());
        survey = openSurvey(main, true);
        rows(survey, STAND).get(0).performClick();
        assertEquals(Arrays.asList("A. Stand A", "B. Stand B"), table(open(survey, MyVotationVoteActivity.class)));
    }

    @Test
    public void rowsWithoutTheirConstantDoNothing() throws Exception {
        startServer(tables -> setConstant(tables, "VOTATION_THESIS_ID", "valueString", null));
        MyMainActivity main = launchMain().get();
        MyStandAppMainActivity survey = openSurvey(main, false);
        rows(survey, THESIS).get(0).performClick();
        survey = openSurvey(main, true);
        for (View row : rows(survey, THESIS)) row.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(survey).getNextStartedActivity());
    }

    @Test
    public void adminResultsCountTheServerVotes() throws Exception {
        startServer(tables -> {
            JSONArray votes = tables.getJSONArray("VotationVote");
            for (String vote : new String[]{"VOT_THESIS:B", "VOT_STAND:A", "VOT_THESIS:A", "VOT_THESIS:B"})
                votes.put(new JSONObject().put("votationId", vote.split(":")[0]).put("answer", vote.split(":")[1]));
        });
        MyMainActivity main = launchMain().get();
        assertEquals(1, rows(openSurvey(main, false), THESIS).size());
        MyStandAppMainActivity survey = openSurvey(main, true);
        rows(survey, THESIS).get(1).performClick();
        assertEquals(Arrays.asList("Vota la tesi migliore", "A. Tesi 1: 1", "B. Tesi 2: 2", "C. Tesi 3: 0"),
                table(open(survey, MyVotationResultActivity.class)));
    }
}
