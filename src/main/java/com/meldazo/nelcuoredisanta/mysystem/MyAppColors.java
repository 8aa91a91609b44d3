/*
 * Resolves the app's theme colors from server constants, falling back to built-in defaults. One
 * lazily created instance reads every color through updateColors on the first request and keeps
 * them in public int fields for callers to read. A later updateColors call reads them all again.
 * Each lookup asks MyDataManager for a constant by key and parses its string value as a color.
 */
package com.meldazo.nelcuoredisanta.mysystem;

import android.graphics.Color;

import com.meldazo.nelcuoredisanta.dao.core.MyDataManager;
import com.meldazo.nelcuoredisanta.dao.entities.MyConstants;

import org.apache.commons.lang3.StringUtils;

public class MyAppColors {

    /**
     * Ids passed to MyDataManager.getConstants; each one feeds exactly one color field below.
     */
    private static final String KEY_SERVER_COLOR_MAIN_THEME = "KEY_SERVER_COLOR_MAIN_THEME";
    private static final String KEY_SERVER_COLOR_TOPBAR_BACKGROUND = "KEY_SERVER_COLOR_TOPBAR_BACKGROUND";
    private static final String KEY_SERVER_COLOR_TOPBAR_TEXT = "KEY_SERVER_COLOR_TOPBAR_TEXT";
    private static final String KEY_SERVER_COLOR_BTN_DOWNLOAD_BACKGROUND = "KEY_SERVER_COLOR_BTN_DOWNLOAD_BACKGROUND";
    private static final String KEY_SERVER_COLOR_BTN_DOWNLOAD_TEXT = "KEY_SERVER_COLOR_BTN_DOWNLOAD_TEXT";
    private static final String KEY_SERVER_COLOR_BTN_OPENMEDIA_BACKGROUND = "KEY_SERVER_COLOR_BTN_OPENMEDIA_BACKGROUND";
    private static final String KEY_SERVER_COLOR_BTN_OPENMEDIA_TEXT = "KEY_SERVER_COLOR_BTN_OPENMEDIA_TEXT";
    private static final String KEY_SERVER_COLOR_PROGRESS_BAR = "KEY_SERVER_COLOR_PROGRESS_BAR";
    private static final String KEY_SERVER_COLOR_PAGES_MANAGER_BACKGROUND = "KEY_SERVER_COLOR_PAGES_MANAGER_BACKGROUND";
    private static final String KEY_SERVER_COLOR_PAGES_BACKGROUND = "KEY_SERVER_COLOR_PAGES_BACKGROUND";
    private static final String KEY_SERVER_COLOR_PAGES_TEXT = "KEY_SERVER_COLOR_PAGES_TEXT";
    private static final String KEY_SERVER_COLOR_NEWSLIST_BACKGROUND = "KEY_SERVER_COLOR_NEWSLIST_BACKGROUND";
    private static final String KEY_SERVER_COLOR_NEWS_BACKGROUND = "KEY_SERVER_COLOR_NEWS_BACKGROUND";

    private static MyAppColors instance;

    /**
     * Packed ARGB ints as produced by Color.parseColor, current only as of the last updateColors
     * call.
     */
    public int colorMainTheme;
    public int colorTopBarBackground;
    public int colorTopBarText;
    public int colorButtonDownloadBackground;
    public int colorButtonDownloadText;
    public int colorButtonOpenMediaBackground;
    public int colorButtonOpenMediaText;
    public int colorProgressBar;
    public int colorPagesManagerBackground;
    public int colorPagesBackground;
    public int colorPagesText;
    public int colorNewsListBackground;
    public int colorNewsBackground;

    private MyAppColors()
    {}

    /**
     * The colors reflect whatever MyDataManager returns at the moment of the first call; constants
     * that change later need another updateColors call.
     */
    public static MyAppColors getInstance()
    {
        if(instance== null)
        {
            // The instance is assigned before updateColors runs. If that call throws, later calls
            // return this object with only the colors set before the failure.
            instance = new MyAppColors();
            instance.updateColors();
        }
        return instance;
    }

    /**
     * Reads all thirteen colors in one pass; each field falls back to its own default on its own.
     */
    public void updateColors()
    {
        colorMainTheme = getColorMainTheme();
        colorTopBarBackground = getColorTopBarBackground();
        colorTopBarText = getColorTopBarText();
        colorButtonDownloadBackground = getColorButtonDownloadBackground();
        colorButtonDownloadText = getColorButtonDownloadText();
        colorButtonOpenMediaBackground = getColorButtonOpenMediaBackground();
        colorButtonOpenMediaText = getColorButtonOpenMediaText();
        colorProgressBar = getColorProgressBar();
        colorPagesManagerBackground = getColorPagesManagerBackground();
        colorPagesBackground = getColorPagesBackground();
        colorPagesText = getColorPagesText();
        colorNewsListBackground = getColorNewsListBackground();
        colorNewsBackground = getColorNewsBackground();
    }

    /**
     * Example: a constant whose value is "#ff0000" yields that parsed color. A missing constant,
     * or one whose value is null, empty or whitespace, yields defaultValue.
     */
    public static int getColorFromConstantsWithID(String id, int defaultValue)
    {
        MyConstants constant = MyDataManager.getInstance().getConstants(id);
        if(constant != null && !StringUtils.isBlank(constant.getValueString()))
        {
            // Color.parseColor throws IllegalArgumentException for text it cannot read, such as
            // "abc". Nothing here catches it, so a malformed server value reaches the caller of
            // updateColors or getInstance.
            return Color.parseColor(constant.getValueString());
        }
        else
        {
            return defaultValue;
        }
    }

    /**
     * Several defaults repeat the same literal. The main theme, the open-media button background
     * and the progress bar share one, and the pages-manager, news-list and news backgrounds share
     * another. Changing one copy leaves the others as they are.
     */
    private int getColorMainTheme() {
        return getColorFromConstantsWithID(KEY_SERVER_COLOR_MAIN_THEME, Color.parseColor("#63b5e5"));
    }

    private int getColorTopBarBackground() {
        return getColorFromConstantsWithID(KEY_SERVER_COLOR_TOPBAR_BACKGROUND, Color.parseColor("#f39200"));
    }
    private int getColorTopBarText() {
        return getColorFromConstantsWithID(KEY_SERVER_COLOR_TOPBAR_TEXT, Color.WHITE);
    }

    private int getColorButtonDownloadBackground() {
        return getColorFromConstantsWithID(KEY_SERVER_COLOR_BTN_DOWNLOAD_BACKGROUND, Color.parseColor("#f9b000"));
    }

    private int getColorButtonDownloadText() {
        return getColorFromConstantsWithID(KEY_SERVER_COLOR_BTN_DOWNLOAD_TEXT, Color.WHITE);
    }

    private int getColorButtonOpenMediaBackground() {
        return getColorFromConstantsWithID(KEY_SERVER_COLOR_BTN_OPENMEDIA_BACKGROUND, Color.parseColor("#63b5e5"));
    }

    private int getColorButtonOpenMediaText() {
        return getColorFromConstantsWithID(KEY_SERVER_COLOR_BTN_OPENMEDIA_TEXT, Color.WHITE);
    }

    private int getColorProgressBar() {
        return getColorFromConstantsWithID(KEY_SERVER_COLOR_PROGRESS_BAR, Color.parseColor("#63b5e5"));
    }

    private int getColorPagesManagerBackground() {
        return getColorFromConstantsWithID(KEY_SERVER_COLOR_PAGES_MANAGER_BACKGROUND, Color.parseColor("#bee4f9"));
    }
    private int getColorPagesBackground() {
        return getColorFromConstantsWithID(KEY_SERVER_COLOR_PAGES_BACKGROUND, Color.parseColor("#ffffff"));
    }

    private int getColorPagesText() {
        return getColorFromConstantsWithID(KEY_SERVER_COLOR_PAGES_TEXT, Color.parseColor("#1a9ae3"));
    }

    private int getColorNewsListBackground() {
        return getColorFromConstantsWithID(KEY_SERVER_COLOR_NEWSLIST_BACKGROUND, Color.parseColor("#bee4f9"));
    }
    private int getColorNewsBackground() {
        return getColorFromConstantsWithID(KEY_SERVER_COLOR_NEWS_BACKGROUND, Color.parseColor("#bee4f9"));
    }

}
