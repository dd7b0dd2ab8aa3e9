/*
 * Part of the stand-in for the TalkFun cloud-live module's screens, written for this app's calls:
 * turns the extras an activity was started with into text, one "key: value" per line.
 */
package com.talkfun.cloudlive.activity;

import android.os.Bundle;

import java.util.Set;
import java.util.TreeSet;

final class JumpExtrasText {

    private JumpExtrasText() {
    }

    static String of(String title, Bundle extras) {
        StringBuilder sb = new StringBuilder(title);
        if (extras != null) {
            Set<String> keys = new TreeSet<>(extras.keySet());
            for (String key : keys) {
                sb.append('\n').append(key).append(": ").append(extras.get(key));
            }
        }
        return sb.toString();
    }
}
