/*
 * Models one stand element, filled from a server map by setFromDictionary with its id, code,
 * texts, media id, quiz settings and questions. Completion is kept in MySystem's preferences file
 * under "KEY_" plus elementId, so it survives restarts and is shared by any elements with the same
 * id. getRandomQuestion shuffles the element's own question list and returns the first question
 * not excluded by the caller.
 */
package com.meldazo.nelcuoredisanta.standapp.Data;

import android.content.SharedPreferences;

import com.meldazo.nelcuoredisanta.mysystem.MySystem;
import com.meldazo.nelcuoredisanta.utils.MyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyStandAppElement
{
    public static final String SERVER_KEY_ELEMENT_ID = "elementID";
    public static final String SERVER_KEY_ELEMENT_CODE = "code";
    public static final String SERVER_KEY_ELEMENT_NAME = "name";
    public static final String SERVER_KEY_ELEMENT_DESCRIPTION = "description";
    public static final String SERVER_KEY_ELEMENT_MEDIA_ID = "mediaID";
    public static final String SERVER_KEY_ELEMENT_NUM_CORRECT_ANSWER = "questionCorrectAnswerNum";
    public static final String SERVER_KEY_ELEMENT_MAX_TRIES_FOR_SCAN = "questionMaxTriesForScan";
    public static final String SERVER_KEY_ELEMENT_QUESTIONS = "questions";



    /**
     * Overwrites every scalar field on each call. The question list is replaced only when the
     * questions key is present; otherwise the previous list, initially empty, is kept.
     */
    public void setFromDictionary(Map<String,Object> dictionary)
    {
        elementId =  MyUtils.getMapString_NotEmpty(dictionary,SERVER_KEY_ELEMENT_ID,"");
        code =  MyUtils.getMapString_NotEmpty(dictionary,SERVER_KEY_ELEMENT_CODE,"");
        name =  MyUtils.getMapString_NotEmpty(dictionary,SERVER_KEY_ELEMENT_NAME,"");
        description =  MyUtils.getMapString_NotEmpty(dictionary,SERVER_KEY_ELEMENT_DESCRIPTION,"");
        mediaID =  MyUtils.getMapString_NotEmpty(dictionary,SERVER_KEY_ELEMENT_MEDIA_ID,"");

        questionMaxTriesForScan =  MyUtils.getMapNumber(dictionary,SERVER_KEY_ELEMENT_MAX_TRIES_FOR_SCAN);
        questionCorrectAnswerNum =  MyUtils.getMapNumber(dictionary,SERVER_KEY_ELEMENT_NUM_CORRECT_ANSWER);

        if(dictionary.containsKey(SERVER_KEY_ELEMENT_QUESTIONS))
        {
            questions = new ArrayList<>();
            // The questions value must be a map; any other type throws ClassCastException out of
            // this method. Its keys are ignored, and questions are added in the map's iteration
            // order.
            Map<String,Object> questionsDict = (Map<String,Object>) dictionary.get(SERVER_KEY_ELEMENT_QUESTIONS);
            Set keysQuestions=questionsDict.entrySet();
            Iterator itQuestions=keysQuestions.iterator();
            while(itQuestions.hasNext())
            {
                Map.Entry entry = (Map.Entry) itQuestions.next();
                Map<String,Object> internalmap =(Map<String,Object>) entry.getValue();
                // Null entries are skipped rather than turned into empty questions.
                if(internalmap == null) continue;

                MyStandAppElementQuestion question = new MyStandAppElementQuestion();
                question.setFromDictionary(internalmap);
                questions.add(question);
            }
        }
    }


    public MyStandAppElement(){}
    /**
     * mediaID stays null and both numeric fields stay 0 with this constructor.
     */
    public MyStandAppElement(String elementID, String code, String name, String description)
    {
        this.elementId = elementID;
        this.code = code;
        this.name = name;
        this.description = description;
    }

    public String elementId;
    public String code;
    public String name;
    public String description;
    public String mediaID;
    public long questionCorrectAnswerNum;
    public long questionMaxTriesForScan;
    /**
     * Starts empty, so getRandomQuestion returns null for an element parsed without a questions
     * key.
     */
    public List<MyStandAppElementQuestion> questions = new ArrayList<>();



    /**
     * A null elementId gives the key "KEY_null", which every element with a null id shares.
     */
    private String getKeyElement(){
        return "KEY_" + elementId;
    }
    public boolean isAlreadyDone()
    {
        return MySystem.getSharedPreferences().getBoolean(getKeyElement(),false);
    }
    /**
     * Only ever stores true; nothing in this class clears the flag again.
     */
    public void setAlreadyDone()
    {
        SharedPreferences pref = MySystem.getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(getKeyElement(),true);
        editor.commit();
    }





    /**
     * Shuffles the shared list in place, so its order changes for every holder of this element.
     * contains relies on equals, which MyStandAppElementQuestion does not override, so exceptions
     * must hold the same objects taken from this list. For example, with questions A, B and C and
     * exceptions A and B, the result is C; if all three are excluded, the loop finds nothing and
     * the first shuffled question is returned anyway.
     */
    public MyStandAppElementQuestion getRandomQuestion(List<MyStandAppElementQuestion> exceptions)
    {
        if(questions == null || questions.size() <= 0) return null;
        Collections.shuffle(questions);

        if(exceptions != null && exceptions.size() > 0)
        {
            for (int i = 0; i < questions.size(); i++)
            {
                if(!exceptions.contains(questions.get(i)))
                    return questions.get(i);
            }
        }
        return questions.get(0);
    }

}
