/*
 * Stand-in for the TalkFun cloud-live module's ActivityUtil, written for this app's calls:
 * jump(Context, Class, Bundle) starts the activity with the bundle as extras.
 */
package com.talkfun.cloudlive.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtil {

    public static void jump(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
