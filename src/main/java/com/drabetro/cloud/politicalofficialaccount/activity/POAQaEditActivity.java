/*
 * Sends a question to a government account by overriding the question-posting step of
 * PlatformQaEditActivity and calling postPOAFaq with the account id as an int.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import com.drabetro.cloud.officialaccount.activity.PlatformQaEditActivity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/** Writes a question to a government account (the int "accountid" extra). */
public class POAQaEditActivity extends PlatformQaEditActivity {

    @Override
    protected OpenCmsClient postQuestion(String memberId, String question, CmsSubscriber<String> subscriber) {
        int id;
        try {
            // accountId is a String inherited from the parent; a null or non-numeric value, such
            // as "abc", gives NumberFormatException and falls back to id 0 instead of failing.
            id = Integer.parseInt(accountId);
        } catch (NumberFormatException e) {
            id = 0;
        }
        return CTMediaCloudRequest.getInstance().postPOAFaq(memberId, id, question, null, String.class, subscriber);
    }
}
