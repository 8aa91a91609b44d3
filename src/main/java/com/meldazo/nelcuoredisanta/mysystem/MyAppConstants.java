/*
 * Collects the string keys, separators and settings shared across the app. Some values are ids of
 * server constants: IS_AUTOCERTIFICATION_NEEDED passes one to MyDataManager.getConstants. The push
 * adapter registers and publishes on the two channel names. The few non-final fields hold backend
 * connection settings that code can reassign.
 */
package com.meldazo.nelcuoredisanta.mysystem;

import com.meldazo.nelcuoredisanta.dao.core.MyDataManager;
import com.meldazo.nelcuoredisanta.dao.entities.MyConstants;

public class MyAppConstants
{

    public static final String KEY_ROOT = "ROOT";

    /**
     * Professions use a semicolon, while ids and links use a comma. Splitting and joining a given
     * kind must use the same constant.
     */
    public static final String ARRAY_IDS_SEPARATOR = ",";
    public static final String ARRAY_LINKS_SEPARATOR = ",";
    public static final String ARRAY_PROFESSIONS_SEPARATOR = ";";
    public static final String APP_FOLDER_NAME = "NelCuoreDiSanta";
    public static final String STATUS_ENABLED = "ENABLED";
    public static final String STATUS_DISABLED = "DISABLED";
    /**
     * MyBackendlessPushAdapter registers devices on both channels but publishes only to
     * CHANNEL_NEW_QUESTIONS. Its text reads ChannelNewsQuestion, unlike its field name. Changing
     * either value moves devices to a different server channel.
     */
    public static final String CHANNEL_NEW_QUESTIONS = "ChannelNewsQuestion";
    public static final String CHANNEL_NEWS = "ChannelNews";


    /**
     * Not final, so code can assign it at run time.
     */
    public static String PUSH_PROJECT_ID = "YOUR_PUSH_PROJECT_ID";

    public static final String BACKEND_ADMIN_MODE_DEFAULT_USERNAME = "abcdefgh";
    public static final String BACKEND_ADMIN_MODE_DEFAULT_PASSWORD = "12345678";
    /**
     * The two admin-mode key values contain an EVENT_ segment that their field names lack, so
     * refer to them through the constants and not by retyping the field name.
     */
    public static final String BACKEND_CONSTANTS_ADMIN_MODE_PASSWORD = "BACKEND_EVENT_CONSTANTS_ADMIN_MODE_PASSWORD";
    public static final String BACKEND_CONSTANTS_ADMIN_MODE_USERNAME = "BACKEND_EVENT_CONSTANTS_ADMIN_MODE_USERNAME";

    public static final String BACKEND_IQ_NEW_QUESTION_PUSH_ENABLED = "IQ_NEW_QUESTION_PUSH_ENABLED";
    public static final String BACKEND_IQ_RESULTS_OPENED_TO_EVERYONE = "IQ_RESULTS_OPENED_TO_EVERYONE";
    public static final String BACKEND_DETAILS_ECM_01 = "ECM_01";
    public static final String BACKEND_DETAILS_ECM_02 = "ECM_02";
    public static final String BACKEND_INFO_ECM_ENABLED = "BACKEND_INFO_ECM_ENABLED";
    public static final String BACKEND_ECM_MEETING_TITLE = "BACKEND_ECM_MEETING_TITLE";
    public static final String BACKEND_CONGRESS_01 = "CONGRESS_01";
    public static final String BACKEND_CONGRESS_02 = "CONGRESS_02";
    public static final String BACKEND_WHEN_AND_WHERE = "WHEN_AND_WHERE";
    public static final String BACKEND_WHERE_HOW = "WHERE_HOW";
    public static final String BACKEND_WHERE_LATITUDE = "WHERE_LATITUDE";
    public static final String BACKEND_WHERE_LONGITUDE = "WHERE_LONGITUDE";
    public static final String BACKEND_WHERE_NAME = "WHERE_NAME";
    public static final String BACKEND_DETAILS_INTRODUCTION_DETAILS_NAME = "RAZIONALE";

    /**
     * BACKEND_EVENT_DETAILS_PROVIDER and BACKEND_PROVIDER are equal strings, so either one finds
     * the same key.
     */
    public static final String BACKEND_EVENT_DETAILS_PROVIDER = "PROVIDER";
    public static final String BACKEND_CONSTANTS_SIC_NEWS_MEDIA_IDS = "SIC_NEWS_MEDIA_IDS";
    public static final String BACKEND_CONSTANTS_PERSON_DETAILS_ICONS = "PERSON_DETAILS_ICONS";
    public static final String BACKEND_CONSTANTS_PERSON_DETAILS_TITLE = "PERSON_DETAILS_TITLE";
    public static final String BACKEND_CONSTANTS_WITH_PERSONS_LINKS = "WITH_PERSONS_LINKS";
    public static final String BACKEND_CONSTANTS_WITH_LOGO = "CONTACTS_WITH_LOGO";
    public static final String BACKEND_CARDIO_ATELIER_MEDIA_ID = "CARDIO_ATELIER_MEDIA_ID";
    public static final String BACKEND_CONSTANTS_FORCED_ALERT_TIMING = "BACKEND_CONSTANTS_FORCED_ALERT_TIMING";
    public static final String BACKEND_SESSION_TYPE_STANDARD = "STANDARD"; //sessioni normali
    public static final String BACKEND_SESSION_TYPE_COORDINATORS = "COORDINATORS"; //sessioni dei coordinatori

    public static final String BACKEND_MEETING_TYPE_WITH_PRESENTER = "WITH_PRESENTER";
    public static final String BACKEND_MEETING_TYPE_UNDERLINE_SPEAKER = "UNDERLINE_SPEAKER";
    /**
     * Same text as BACKEND_SESSION_TYPE_STANDARD, so a session type and a meeting type cannot be
     * told apart by their text alone.
     */
    public static final String BACKEND_MEETING_TYPE_STANDARD = "STANDARD";
    public static final String BACKEND_MEETING_TYPE_STANDARD_WITH_LABELS = "STANDARD_WITH_LABELS";
    public static final String BACKEND_MEETING_TYPE_NO_TIME = "NO_TIME";
    public static final String BACKEND_MEETING_TYPE_CONDUCONO_INTERVENGONO = "CONDUCONO_INTERVENGONO";
    public static final String BACKEND_MEETING_TYPE_ANIMATORS_PARTECIPANTS = "ANIMATORS_PARTECIPANTS";
    public static final String BACKEND_MEETING_TYPE_COORDINATORS_PARTECIPANTS = "COORDINATORS_PARTECIPANTS";

    public static final String BACKEND_PASSWORD_NEEDED_STRING = "PASSWORD_NEEDED_STRING";
    public static final String BACKEND_PASSWORD_NEEDED = "PASSWORD_NEEDED";
    public static final String BACKEND_AUTOCERTIFICATION_NEEDED = "AUTOCERTIFICATION_NEEDED";
    public static final String BACKEND_EVENT_SUBSCRIPTION = "EVENT_SUBSCRIPTION";
    public static final String BACKEND_SURVEY_WITH_NAME_REGISTRATION = "SURVEY_NAME_REGISTRATION";
    public static final String BACKEND_SURVEY_WITH_NAME_REGISTRATION_OPTIONAL = "SURVEY_NAME_REGISTRATION_OPTIONAL";
    public static final String BACKEND_SURVEY_WITH_MODIFICATIONS = "SURVEY_WITH_MODIFICATIONS";
    public static final String BACKEND_CONSTANTS_WITH_MEETING_FAVORITE = "WITH_MEETING_FAVORITE";

    public static final String BACKEND_QUESTIONS_WITH_LIKES = "QUESTIONS_WITH_LIKES";
    public static final String BACKEND_QUESTION_CAN_SEEN_BY_EVERYONE = "QUESTION_CAN_SEEN_BY_EVERYONE";
    public static final String BACKEND_QUESTIONS_ENABLED = "QUESTIONS_ENABLED";
    public static final String USERDATA_NAME = "USERDATA_NAME";
    public static final String USERDATA_SURNAME = "USERDATA_SURNAME";
    public static final String USERDATA_PHONE = "USERDATA_PHONE";
    public static final String USERDATA_EMAIL = "USERDATA_EMAIL";
    public static final String USERDATA_CITY = "USERDATA_CITY";
    public static final String USERDATA_SPEC = "USERDATA_SPEC";
    public static final String BACKEND_PERSON_GROUPS_PRESIDENTE_DEL_CONGRESSO = "PRESIDENTE_DEL_CONGRESSO";
    public static final String BACKEND_PERSON_GROUPS_CO_PRESIDENTE = "CO_PRESIDENTE";
    public static final String BACKEND_PERSON_GROUPS_COMITATO = "COMITATO_SCIENTIFICO";
    public static final String BACKEND_PERSON_GROUPS_GROUP_01 = "PERSON_GROUP_01";
    public static final String BACKEND_PERSON_GROUPS_GROUP_02 = "PERSON_GROUP_02";
    public static final String BACKEND_PERSON_GROUPS_GROUP_03 = "PERSON_GROUP_03";

    public static final String BACKEND_PROVIDER = "PROVIDER";
    /**
     * Unlike most values here, these role values are mixed case; a case-sensitive comparison must
     * use them exactly as written.
     */
    public static final String EVENT_MANAGERS_ROLE_CASICLINICI = "CasiClinici";
    public static final String EVENT_MANAGERS_ROLE_RESPSCIENT = "ResponsabiliScientifici";

    public static final String BACKEND_ORGANIZATIVE_SECRETARY = "ORGANIZATIVE_SECRETARY";
    public static final String BACKEND_SECRETARY_PHONE = "SECRETARY_PHONE";
    public static final String BACKEND_SECRETARY_EMAIL = "SECRETARY_EMAIL";
    public static final String BACKEND_SECRETARY_WEBSITE = "SECRETARY_WEBSITE";
    public static final String EVENT_MANAGERS_ROLE_FACULTY = "FACULTY";

    /**
     * Backendless connection settings, left non-final so code can assign them at run time.
     */
    public static String BACKENDLESS_APP_ID = "YOUR_BACKENDLESS_APP_ID";
    public static String BACKENDLESS_SECRET_KEY = "YOUR_BACKENDLESS_SECRET_KEY";

    /**
     * Not final either, so code can switch the version string at run time.
     */
    public static String BACKENDLESS_VERSION = "v1";

    /**
     * Not final, so tests and the start can point the app at a server on this machine.
     */
    public static String BACKENDLESS_SERVER_URL = "https://api.backendless.com";



    /**
     * Queries MyDataManager on every call and caches nothing. Both a missing constant and a false
     * value return false; for example, no AUTOCERTIFICATION_NEEDED entry gives false.
     */
    public static boolean IS_AUTOCERTIFICATION_NEEDED()
    {
        MyConstants constant = MyDataManager.getInstance().getConstants(MyAppConstants.BACKEND_AUTOCERTIFICATION_NEEDED);
        return (constant !=null && constant.getValueBoolean());
    }
}
