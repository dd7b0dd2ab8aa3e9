package com.seldevel.primary.utils;

import android.support.v4.content.FileProvider;

/**
 * 权限适配之FileProvider
 */

public class MyFileProvider extends FileProvider {
}
