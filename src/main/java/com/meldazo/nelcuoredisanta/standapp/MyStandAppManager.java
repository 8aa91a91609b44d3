/*
 * Lazy singleton that keeps the stand elements parsed from the STANDAPP_JSON backend constant and
 * answers questions about them. getInstance builds the instance and fills allElements once, so the
 * id and code lookups and the completed count use that first parse, even if the constant changes
 * later. Completion counts come from each element's preference flag and are compared against the
 * MIN_STAND constant in isAuthorizedToProceed. isAlreadyOnLottery hands off to MyLotteryManager
 * and turns its answer into success or error callbacks.
 */
package com.meldazo.nelcuoredisanta.standapp;

import android.util.Log;

import com.meldazo.nelcuoredisanta.dao.core.MyDataManager;
import com.meldazo.nelcuoredisanta.dao.entities.MyConstants;
import com.meldazo.nelcuoredisanta.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.nelcuoredisanta.module_lottery.Data.MyLotteryTicket;
import com.meldazo.nelcuoredisanta.module_lottery.MyLotteryManager;
import com.meldazo.nelcuoredisanta.standapp.Constants.MyStandAppConstants;
import com.meldazo.nelcuoredisanta.standapp.Data.MyStandAppElement;
import com.meldazo.nelcuoredisanta.utils.MyUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MyStandAppManager {
    public static MyStandAppManager getInstance()
    {
        if(instance == null)
        {
            instance = new MyStandAppManager();
            instance.initialize();
        }
        return instance;
    }
    private static MyStandAppManager instance;
    private MyStandAppManager(){}


    private void initialize()
    {
        // getAllElements parses again on each call, and later calls do not refresh this stored
        // list.
        allElements = getAllElements();
    }









    public boolean isStandAppEnabled() {
        MyConstants appConfig = MyDataManager.getInstance().getConstants(MyStandAppConstants.BACKEND_CONSTANTS_STANDAPP_ENABLED);
        // A missing constant means the feature is off.
        return appConfig != null && appConfig.getValueBoolean();
    }

    /**
     * A missing constant or missing number gives 0, so isAuthorizedToProceed then passes with no
     * completed elements, since 0 >= 0.
     */
    public int getMinStand() {
        MyConstants appConfig = MyDataManager.getInstance().getConstants(MyStandAppConstants.BACKEND_CONSTANTS_STANDAPP_MIN_STAND);
        if(appConfig == null)
            return 0;
        return appConfig.getValueNumber() != null ? appConfig.getValueNumber().intValue() : 0;
    }



    public synchronized  MyStandAppElement getElementByID(String elementID)
    {
        for (int i = 0; i < allElements.size(); i++)
        {
            MyStandAppElement element = allElements.get(i);
            // The first element in parse order wins; a null elementID never matches, since
            // equals(null) is false.
            if( element.elementId.equals(elementID))
                return element;
        }
        return null;
    }
    public synchronized  MyStandAppElement getElementByCode(String code)
    {
        for (int i = 0; i < allElements.size(); i++)
        {
            MyStandAppElement element = allElements.get(i);
            // Matches an exact code or a scanned code that contains the element's code, first in
            // list order. For example, "XYZ-STAND1" matches code "STAND1". An empty code is not
            // looked for inside a scanned one.
            if( element.code.equals(code) || (!element.code.isEmpty() && code.contains(element.code)))
                return element;
        }
        return null;
    }


    /**
     * The JSON is an object whose top-level values are element maps. The top-level key is not
     * stored; elementId comes from the inner "elementID" field. A missing or empty constant gives
     * an empty list.
     */
    public List<MyStandAppElement> getAllElements()
    {
        List<MyStandAppElement> elements = new ArrayList<>();


        MyConstants appConfig =  MyDataManager.getInstance().getConstants(MyStandAppConstants.BACKEND_CONSTANTS_STANDAPP_JSON);
        if( appConfig == null || MyUtils.isStringEmptyOrNull(appConfig.getValueString()))
            return elements;

        String jsonText = appConfig.getValueString();
        try
        {
            JSONObject json = new JSONObject(jsonText);
            Map resultData = MyUtils.jsonToMap(json);
            Set keys=resultData.keySet();
            Iterator it=keys.iterator();
            while(it.hasNext())
            {
                String elementID=(String)it.next();
                Map<String,Object> mapItem =(Map<String,Object>) resultData.get(elementID);
                // Null values are skipped rather than creating empty elements.
                if(mapItem == null) continue;

                MyStandAppElement item = new MyStandAppElement();
                item.setFromDictionary(mapItem);
                elements.add(item);
            }
        }
        catch (Throwable t)
        {
            // Any parse or cast failure stops the loop; elements already added stay in the
            // returned list, so the result may be partial. The whole JSON text is written to the
            // log.
            Log.e("NEL_CUORE_DI_SANTA", "Could not parse malformed JSON: \"" + jsonText + "\"");
        }
        return elements;
    }




    /**
     * Reads each element's preference flag on every call, so the count reflects completions made
     * since startup.
     */
    public int getTotalActivated() {
        int count = 0;
        for (int i = 0; i < allElements.size(); i++)
        {
            if(allElements.get(i).isAlreadyDone())
                count ++;
        }
        return count;
    }

    /**
     * Set once in initialize and never null afterwards, because getAllElements always returns a
     * list.
     */
    private List<MyStandAppElement> allElements;

    /**
     * For example, with a minimum of 3 and two elements done this is false; after a third is
     * marked done it becomes true.
     */
    public boolean isAuthorizedToProceed() {
        int minToPass = getMinStand();
        int activated = getTotalActivated();
        return activated >= minToPass;
    }

    /**
     * A found ticket goes to onDone; no ticket and lookup failures both go to onDoneWithError with
     * null data. A null completion is allowed and then nothing is reported.
     */
    public void isAlreadyOnLottery(final CompletionListenerWithDataAndError<MyLotteryTicket,String> completion)
    {
        String lotteryID = MyLotteryManager.getInstance().getStandAppLotteryID();
        MyLotteryManager.getInstance().getMyTicket(lotteryID, new CompletionListenerWithDataAndError<MyLotteryTicket, String>()
        {
            @Override
            public void onDone(MyLotteryTicket data)
            {
                if(data == null)
                {
                    // "No ticket" is reported as an error with an empty message, so callers can
                    // tell it from a failure only by the message text.
                    if(completion != null) completion.onDoneWithError(null,"");
                }
                else
                    {
                    if(completion != null) completion.onDone(data);
                }
            }

            @Override
            public void onDoneWithError(MyLotteryTicket data, String errorMsg)
            {
                if(completion != null) completion.onDoneWithError(null,errorMsg);
            }
        });
    }
}
