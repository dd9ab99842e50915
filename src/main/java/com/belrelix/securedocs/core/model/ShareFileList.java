/*
 * Typed ArrayList of Uri values that adds no behaviour of its own.
 */
package com.belrelix.securedocs.core.model;

import android.net.Uri;

import java.util.ArrayList;

public class ShareFileList extends ArrayList<Uri> {
}
