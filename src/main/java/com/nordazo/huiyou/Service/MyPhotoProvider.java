/*
 * Extends the support library FileProvider with an empty body, so it behaves exactly like
 * FileProvider.
 */
package com.nordazo.huiyou.Service;

import android.support.v4.content.FileProvider;

public class MyPhotoProvider extends FileProvider {

}
