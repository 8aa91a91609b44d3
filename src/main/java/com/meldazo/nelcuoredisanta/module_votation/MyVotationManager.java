package com.meldazo.nelcuoredisanta.module_votation;

import com.meldazo.nelcuoredisanta.dao.core.MyDataManager;
import com.meldazo.nelcuoredisanta.dao.entities.MyConstants;
import com.meldazo.nelcuoredisanta.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.nelcuoredisanta.mynetwork.MyNetworkDataManager;
import com.meldazo.nelcuoredisanta.mysystem.MySystem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Votations: a server constant names each one (its string is the votation id, its boolean says
 * whether it is open). The server's Votation table holds the title and the options, separated by
 * ';'; each vote is an object of VotationVote with the letter of the chosen option.
 */
public class MyVotationManager
{
    private static final String TABLE_VOTATION = "Votation";
    private static final String TABLE_VOTATION_VOTE = "VotationVote";

    private static MyVotationManager instance;

    public static MyVotationManager getInstance()
    {
        if (instance == null)
            instance = new MyVotationManager();
        return instance;
    }

    private MyVotationManager() {}

    public static String getVotationId(String key)
    {
        MyConstants constant = MyDataManager.getInstance().getConstants(key);
        return constant == null ? null : constant.getValueString();
    }

    public boolean isVotationEnabled(String key)
    {
        MyConstants constant = MyDataManager.getInstance().getConstants(key);
        return constant != null && Boolean.TRUE.equals(constant.getValueBoolean());
    }

    /**
     * The letter of the option at the index: A, B, C…
     */
    public static String getLetter(int index)
    {
        return String.valueOf((char) ('A' + index));
    }

    public static String[] getOptions(JSONObject votation)
    {
        return votation.optString("options").split(";");
    }

    /**
     * The votation with the id, or an error when the server has none.
     */
    public void getVotation(final String votationID, final CompletionListenerWithDataAndError<JSONObject, String> completion)
    {
        MyNetworkDataManager.adapter.getObjects(TABLE_VOTATION, new CompletionListenerWithDataAndError<JSONArray, String>() {
            @Override
            public void onDone(JSONArray data) {
                for (int i = 0; i < data.length(); i++) {
                    if (data.optJSONObject(i).optString("objectId").equals(votationID)) {
                        completion.onDone(data.optJSONObject(i));
                        return;
                    }
                }
                completion.onDoneWithError(null, "Votation " + votationID + " not found");
            }

            @Override
            public void onDoneWithError(JSONArray data, String error) {
                completion.onDoneWithError(null, error);
            }
        });
    }

    /**
     * The letters voted in the votation, one a vote.
     */
    public void getVotes(final String votationID, final CompletionListenerWithDataAndError<List<String>, String> completion)
    {
        MyNetworkDataManager.adapter.getObjects(TABLE_VOTATION_VOTE, new CompletionListenerWithDataAndError<JSONArray, String>() {
            @Override
            public void onDone(JSONArray data) {
                List<String> votes = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    if (data.optJSONObject(i).optString("votationId").equals(votationID))
                        votes.add(data.optJSONObject(i).optString("answer"));
                }
                completion.onDone(votes);
            }

            @Override
            public void onDoneWithError(JSONArray data, String error) {
                completion.onDoneWithError(null, error);
            }
        });
    }

    /**
     * Stores this device's vote for the option with the letter.
     */
    public void vote(String votationID, String letter, CompletionListenerWithDataAndError<JSONObject, String> completion)
    {
        JSONObject vote = new JSONObject();
        try {
            vote.put("votationId", votationID);
            vote.put("deviceId", MySystem.getUUID());
            vote.put("answer", letter);
        } catch (JSONException e) {
            completion.onDoneWithError(null, e.toString());
            return;
        }
        MyNetworkDataManager.adapter.saveObject(TABLE_VOTATION_VOTE, vote, completion);
    }
}
