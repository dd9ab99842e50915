/*
 * Typed ArrayList of MetaFile that adds no behaviour of its own.
 */
package com.belrelix.securedocs.core.model;

import java.util.ArrayList;

public class MetaFileList extends ArrayList<MetaFile> {
}
