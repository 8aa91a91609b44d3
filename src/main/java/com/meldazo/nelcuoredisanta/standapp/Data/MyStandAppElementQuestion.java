/*
 * Holds one quiz question read from a server map: title, text, type, the correct answer and up to
 * seven other answers. getAnswerShuffled builds the choice list from the correct answer plus every
 * non-empty alternative, in random order, as a new list on each call. The NORMAL and SURVEY
 * constants are declared here, but nothing in this class compares the type field with them.
 */
package com.meldazo.nelcuoredisanta.standapp.Data;

import com.meldazo.nelcuoredisanta.utils.MyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MyStandAppElementQuestion
{
    public static final String SERVER_KEY_QUESTION_TITLE= "title";

    /**
     * setFromDictionary stores the raw type string without checking it against these two values.
     */
    public static final String SERVER_QUESTION_TYPE_NORMAL= "NORMAL";
    public static final String SERVER_QUESTION_TYPE_SURVEY= "SURVEY";

    public static final String SERVER_KEY_QUESTION_TEXT= "text";
    public static final String SERVER_KEY_QUESTION_TYPE= "type";
    public static final String SERVER_KEY_QUESTION_ANSWER_CORRECT= "answer_correct";

    public static final String SERVER_KEY_QUESTION_ANSWER_01= "answer_01";
    public static final String SERVER_KEY_QUESTION_ANSWER_02= "answer_02";
    public static final String SERVER_KEY_QUESTION_ANSWER_03= "answer_03";
    public static final String SERVER_KEY_QUESTION_ANSWER_04= "answer_04";
    public static final String SERVER_KEY_QUESTION_ANSWER_05= "answer_05";
    public static final String SERVER_KEY_QUESTION_ANSWER_06= "answer_06";
    public static final String SERVER_KEY_QUESTION_ANSWER_07= "answer_07";

    /**
     * Every field is overwritten on each call, each read with the same helper and the empty-string
     * default, so a reused object keeps no earlier values.
     */
    public void setFromDictionary(Map<String,Object> dictionary)
    {
        title =  MyUtils.getMapString_NotEmpty(dictionary,SERVER_KEY_QUESTION_TITLE,"");
        text =  MyUtils.getMapString_NotEmpty(dictionary,SERVER_KEY_QUESTION_TEXT,"");
        type =  MyUtils.getMapString_NotEmpty(dictionary,SERVER_KEY_QUESTION_TYPE, "");

        answer_correct =  MyUtils.getMapString_NotEmpty(dictionary,SERVER_KEY_QUESTION_ANSWER_CORRECT,"");

        answer_01 =  MyUtils.getMapString_NotEmpty(dictionary,SERVER_KEY_QUESTION_ANSWER_01,"");
        answer_02 =  MyUtils.getMapString_NotEmpty(dictionary,SERVER_KEY_QUESTION_ANSWER_02,"");
        answer_03 =  MyUtils.getMapString_NotEmpty(dictionary,SERVER_KEY_QUESTION_ANSWER_03,"");
        answer_04 =  MyUtils.getMapString_NotEmpty(dictionary,SERVER_KEY_QUESTION_ANSWER_04,"");
        answer_05 =  MyUtils.getMapString_NotEmpty(dictionary,SERVER_KEY_QUESTION_ANSWER_05,"");
        answer_06 =  MyUtils.getMapString_NotEmpty(dictionary,SERVER_KEY_QUESTION_ANSWER_06,"");
        answer_07 =  MyUtils.getMapString_NotEmpty(dictionary,SERVER_KEY_QUESTION_ANSWER_07,"");
    }




    public String title;
    public String text;
    public String type;
    public String answer_correct;
    public String answer_01;
    public String answer_02;
    public String answer_03;
    public String answer_04;
    public String answer_05;
    public String answer_06;
    public String answer_07;


    /**
     * The correct answer is always added, even when empty or null; alternatives are added only
     * when not empty or null, and duplicates are kept. For example, correct "Rome", answer_01
     * "Milan" and the rest empty gives a two-item list in random order; if answer_01 also were
     * "Rome", it would appear twice.
     */
    public List<String> getAnswerShuffled()
    {
        List<String> listAnswers = new ArrayList<>();

        listAnswers.add(answer_correct);

        if(!MyUtils.isStringEmptyOrNull(answer_01))
            listAnswers.add(answer_01);

        if(!MyUtils.isStringEmptyOrNull(answer_02))
            listAnswers.add(answer_02);

        if(!MyUtils.isStringEmptyOrNull(answer_03))
            listAnswers.add(answer_03);

        if(!MyUtils.isStringEmptyOrNull(answer_04))
            listAnswers.add(answer_04);

        if(!MyUtils.isStringEmptyOrNull(answer_05))
            listAnswers.add(answer_05);

        if(!MyUtils.isStringEmptyOrNull(answer_06))
            listAnswers.add(answer_06);

        if(!MyUtils.isStringEmptyOrNull(answer_07))
            listAnswers.add(answer_07);

        // A fresh list is shuffled each call, so two calls may return different orders.
        Collections.shuffle(listAnswers);
        return listAnswers;
    }

}
