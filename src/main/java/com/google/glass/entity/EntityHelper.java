package com.google.glass.entity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.google.glass.companion.RemoteCompanionProxy;
import com.google.googlex.glass.common.proto.Entity;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Locale;

/**
 * Reads entities, and acts on the people that they are.
 */
public class EntityHelper {
  /** Opens the messaging app's compose activity for the entity in {@link #EXTRA_ENTITY}. */
  public static final String ACTION_SEND_MESSAGE = "com.google.glass.action.SEND_MESSAGE";
  /** The entity, as its serialized protobuf. */
  public static final String EXTRA_ENTITY = "entity";
  private static final String ACCOUNT_TYPE = "com.google";

  private static final EntityHelper sharedInstance = new EntityHelper();

  public static EntityHelper getSharedInstance() {
    return sharedInstance;
  }

  /** Returns the email of the wearer's first Google account, or null when there is none. */
  public String getFirstEmailForUser(Context context) {
    Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
    return accounts.length > 0 ? accounts[0].name : null;
  }

  /** Trims an email, and lowercases it when asked, so that emails compare alike. Null gives "". */
  public static String sanitizeEmail(String email, boolean toLowerCase) {
    if (email == null) {
      return "";
    }
    email = email.trim();
    return toLowerCase ? email.toLowerCase(Locale.US) : email;
  }

  /** Parses the entity in the cursor's current row. */
  public static Entity fromCursor(Cursor cursor) {
    try {
      return Entity.parseFrom(cursor.getBlob(cursor.getColumnIndexOrThrow("protobuf_blob")));
    } catch (InvalidProtocolBufferException e) {
      throw new IllegalArgumentException("Unreadable protobuf_blob", e);
    }
  }

  /** Returns the first word of the entity's display name. */
  public static String getFirstName(Entity entity) {
    String name = entity.getDisplayName().trim();
    int space = name.indexOf(' ');
    return space < 0 ? name : name.substring(0, space);
  }

  /**
   * Starts the messaging app's compose activity for the entity.
   *
   * @return whether it started; false when no app on the device takes it
   */
  public static boolean startSendMessageToPersonActivity(
      Context context, RemoteCompanionProxy remoteCompanionProxy, Entity entity) {
    Intent intent = new Intent(ACTION_SEND_MESSAGE).putExtra(EXTRA_ENTITY, entity.toByteArray());
    if (context.getPackageManager().resolveActivity(intent, 0) == null) {
      return false;
    }
    context.startActivity(intent);
    return true;
  }
}
