/*
 * Routes folder and paint lookups to OfficialFolderCache for official folders and to PicoDatabase
 * for user folders. Folder id 0 stands for the captured-colors folder. listFolders maps each
 * FolderType to its source, and listFoldersOf merges several types into one sorted list.
 */
package com.zalbevia.pico.database;

import android.content.Context;

import com.zalbevia.pico.swatch.FolderIndex;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.SwatchCollection.Owner;
import com.zalbevia.pico.swatch.SwatchCollection.Source;
import com.zalbevia.pico.swatch.SwatchList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PaletteRepository {
  /**
   * Dispatches on the folder's owner; any owner other than Official or User raises an exception.
   */
  public static SwatchList loadPaints(Context context, SwatchCollection folder) throws Exception {
    switch (folder.owner) {
      case Official:
        return OfficialFolderCache.getInstance(context).loadPaints(folder);
      case User:
        return PicoDatabase.getInstance(context).loadFolderContents(folder.id);
      default:
        throw new Exception("Invalid owner: " + folder.owner);
    }
  }

  public static SwatchCollection findFolderById(Context context, long id) {
    // Id 0 goes through getCapturedColors, which itself loads folder 0 from the database.
    if (id == 0)
      return getCapturedColors(context);
    return PicoDatabase.getInstance(context).loadFolder(id);
  }

  public static SwatchCollection findOfficialFolder(Context context, String fullName) throws IOException {
    return OfficialFolderCache.getInstance(context).findFolder(fullName);
  }

  /**
   * Lists are concatenated and then sorted by SwatchCollection's natural ordering, so a type
   * passed twice gives duplicates.
   */
  public static List<SwatchCollection> listFoldersOf(Context context, FolderType... types) throws Exception {
    List<SwatchCollection> folders = new ArrayList<>();
    for (FolderType type : types)
      folders.addAll(listFolders(context, type));

    Collections.sort(folders);
    return folders;
  }

  public static SwatchCollection getCapturedColors(Context context) {
    return PicoDatabase.getInstance(context).loadFolder(0);
  }

  /**
   * Holds user collections, but not user palettes, plus every official folder, sorted after both
   * are added.
   */
  public static FolderIndex loadFolderIndex(Context context) throws IOException {
    FolderIndex result = new FolderIndex();

    for (SwatchCollection folder : PicoDatabase.getInstance(context).loadFolders(Source.Collection, false))
      result.add(folder);

    for (SwatchCollection folder : OfficialFolderCache.getInstance(context).allFolders())
      result.add(folder);

    result.sortAll();
    return result;
  }

  public static List<SwatchCollection> listFolders(Context context, FolderType folderType) throws Exception {
    // OfficialCollections is the only type with an Official owner, so the switch below never
    // receives it.
    if (folderType.getOwnerType() == Owner.Official) {
      List<SwatchCollection> list = new ArrayList<>();
      for (SwatchCollection folder : OfficialFolderCache.getInstance(context).allFolders())
        list.add(folder);

      return list;
    }

    switch (folderType) {
      case CapturedColors:
        List<SwatchCollection> list = new ArrayList<>();
        list.add(getCapturedColors(context));
        return list;
      case UserCollections:
        return PicoDatabase.getInstance(context).loadFolders(Source.Collection, false);
      case UserPalettes:
        return PicoDatabase.getInstance(context).loadFolders(Source.Palette, false);
      default:
        throw new Exception("Invalid type: " + folderType);
    }
  }

  public enum FolderType {
    /**
     * CapturedColors and UserCollections share priority 0.
     */
    OfficialCollections(-1), CapturedColors(0), UserCollections(0), UserPalettes(1);

    int priority;

    FolderType(int priority) {
      this.priority = priority;
    }

    public Owner getOwnerType() {
      return this == OfficialCollections ? Owner.Official : Owner.User;
    }
  }
}
