/*
 * Receives push messages, shows carousel notifications and reports delivery back to a server, as
 * one shared instance. handleMessage keeps only messages tagged with rsys_src and hands them on as
 * an intent to PIOFCMAsyncTask. buildCarousel downloads up to five images into a RemoteViews
 * flipper. updateCarouselImage changes the shown image, and handleImageClick opens an image's
 * link. Confirm-delivery requests go through PIONotificationRequestManager, which calls back
 * onSuccess or onFailure; retryable failures are queued in persistence and replayed on the next
 * app-open event. init must run first, because the context, persistence and request manager are
 * created there.
 */
package com.evdenor.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is intended to handle and show the notifications.
 */
enum PIONotificationManager implements PIOContextProviderListener,
        PIORequestCompletionListener,
        PIOEventManager.PIOEventListener {

    /**
     * The single enum constant gives one process-wide instance, so the fields at the end of the
     * enum are shared by every caller.
     */
    INSTANCE;

    /**
     * ID of the one notification channel that createNotificationChannel creates and
     * getNotificationChannel looks up.
     */
    private static final String CHANNEL_ID = "evdenor_notifications";
    /**
     * Prefix for the persistence keys of interactive categories; the category name is appended to
     * it, so deleteAllInteractiveNotificationCategories can clear them all by prefix.
     */
    private static final String PIO_NC = "evdenor_notification_category_";
    private static final String IS_RICHPUSHDELAY = "IS_RICHPUSHDELAY";


    /**
     * Written when a carousel is built and read when it is navigated; there is one pair of keys
     * for the whole app, so they hold the values of the most recently built carousel.
     */
    private static final String CAROUSEL_IMAGE_COUNT = "carousel_image_count";
    private static final String CAROUSEL_POSITION = "carousel_position";

    /**
     * Returns a JSON array string: ["alerts"] when notifications are enabled for the app,
     * otherwise [].
     */
    @PIOGenerated
    private String getPermStatus() {
        JSONArray permissionStatusArray = new JSONArray();

        NotificationManagerCompat notificationCompatManager = new NotificationManagerCompat(mContext);
        boolean isNotificationAllowed = notificationCompatManager.mNotificationManager.areNotificationsEnabled();

        if (isNotificationAllowed) {
            permissionStatusArray.put("alerts");
        }
        return permissionStatusArray.toString();
    }

    /**
     * To reschedule pending confirm deliveries
     */
    private void sendConfirmDeliveryFromQueue() {
        // Each queued item has the form apiVersion|payload, as built by
        // PIONotificationRequestManager.sendConfirmDelivery; items stay in the queue here and are
        // removed only by onSuccess once the server accepts them.
        Set<String> set = mPersistenceManager.getStringSet("confirmDeliveryQueue");
        if (set != null) {
            for (String item : set) {
                // An item with no separator gives one token and is skipped.
                String[] tokens = item.split("\\|");
                if (tokens.length > 1) {
                    String apiVersion = tokens[0];
                    String payload = tokens[1];

                    PIOLogger.v("PIONM sCDF apiVersion: " + apiVersion + ", payload: " + payload);
                    mNotificationRequestManager.sendConfirmDelivery(apiVersion, payload);
                }
            }
        }


    }

    /**
     * To persist the unreachable confirm delivery data
     *
     * @param confirmDeliveryPayload sConfirmDelivery Payload
     */
    private void storeConfirmDeliveryRequest(String confirmDeliveryPayload) {

        PIOLogger.v("PIONM sCDR request: " + confirmDeliveryPayload);
        // The payload is the request's extra string, so the queued item matches the value
        // onSuccess later removes.
        mPersistenceManager.addItemToQueue("confirmDeliveryQueue", confirmDeliveryPayload);
    }

    @Override
    public void onSuccess(PIOInternalResponse response) {
        PIOLogger.v("PIONM oS " + response);

        // The extra is the apiVersion|payload string of the request, so a replayed request that
        // succeeds drops its own queue item; for a first-time send the string was never queued.
        mPersistenceManager.removeItemFromQueue("confirmDeliveryQueue",
                response.getExtra());
    }

    @Override
    public void onFailure(PIOInternalResponse response) {
        PIOLogger.v("PIONM oF " + response);
        int responseCode = response.getResponseCode();

        PIOLogger.v("PIONM oF responseCode: " + responseCode);

        // Only throttling (429) and 5xx responses are queued for retry: a 503 is stored, while a
        // 400, or the code 0 reported when no URL could be built, is dropped.
        if (responseCode == 429 || PIOCommonUtils.is5xxResponseCode(responseCode)) {
            String extra = response.getExtra();
            PIOLogger.v("PIONM oF extra: " + extra);
            if (!TextUtils.isEmpty(extra)) {
                storeConfirmDeliveryRequest(extra);
            }
        }
    }

    public boolean isRichPushDelaySet() {
        return mPersistenceManager.getBoolean(IS_RICHPUSHDELAY);
    }

    /**
     * Stored in persistence, so the choice outlasts the process and is read back by
     * isRichPushDelaySet.
     */
    public void setDelayRichPushDisplay(boolean val) {
        mPersistenceManager.putBoolean(IS_RICHPUSHDELAY, val);
    }

    /**
     * True once init has run with a non-null context; the methods that use the context or
     * persistence need this first.
     */
    public boolean isReady() {
        return mContext != null;
    }

    /**
     * Intents without a dl extra are ignored; all others dismiss the notification and then open
     * the link.
     */
    @PIOGenerated
    public void handleImageClick(Context context, Intent intent) {
        if (!intent.hasExtra("dl")) {
            return;
        }

        {
            // Defaults to -1 when no id was sent; the cancel uses no tag, matching the untagged
            // notify in updateCarouselImage.
            int notificationId = intent.getIntExtra("notificationId", -1);
            NotificationManagerCompat notificationManagerCompat = new NotificationManagerCompat(mContext);
            notificationManagerCompat.mNotificationManager.cancel(null, notificationId);
        }

        {
            String deeplink = intent.getStringExtra("dl");
            PIOLogger.v("PIONM hIC Launching " + deeplink);

            /* Build deep link intent */
            Intent deeplinkIntent = null;

            // A non-empty dl opens as a VIEW intent; an empty one falls back to the SDK launcher
            // activity, which receives all of the tap intent's extras.
            if (!TextUtils.isEmpty(deeplink)) {
                /* Deeplinking case */
                deeplinkIntent = new Intent(Intent.ACTION_VIEW);
                deeplinkIntent.setData(Uri.parse(deeplink));
                deeplinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {

                /* SDK Activity launch case */
                deeplinkIntent = new Intent(mContext, EvdeNorActivityLauncher.class);
                deeplinkIntent.putExtra("evdeNorLaunchSource",
                        "pushNotification");
                deeplinkIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                deeplinkIntent.putExtras(intent);
            }

            // When no activity can handle the link, the tap is only logged, and the notification
            // is already gone.
            try {
                context.startActivity(deeplinkIntent);
            } catch (ActivityNotFoundException e) {
                PIOLogger.v("PIONM hIC " + e.getMessage());
            }
        }
    }

    /**
     * Returns the expanded carousel view, or null when no image could be loaded; the image
     * downloads in parseCarouselJson block the thread, so this must not run on the main thread.
     */
    @PIOGenerated
    public RemoteViews buildCarousel(Intent intent, int messageId,
                                     NotificationCompat.Builder notificationBuilder) {

        this.mNotificationBuilder = notificationBuilder;


        String imageJsonStr = intent.getStringExtra("rsys_acar");
        // Expanded view
        RemoteViews expandedView =
                new RemoteViews(mContext.getPackageName(),
                        R.layout.resp_notification_carousel);
        expandedView = parseCarouselJson(imageJsonStr, expandedView, intent,
                messageId);
        if (expandedView != null) {
            PIOLogger.v("PIONM bC creating notif with id: " + messageId);

            // From API 26 the arrows get click broadcasts; below that the flipper advances on its
            // own, using the interval set in parseCarouselJson.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent navIntent = new Intent(mContext, PIORemoteViewClickReceiver.class);
                navIntent.putExtra("nav_id", R.id.nav_left);
                navIntent.putExtra("click_src", "nav");
                navIntent.putExtra("notificationId", messageId);
                // The two request codes use different offsets so the left and right intents stay
                // distinct for one notification: id 5 gives 3001 + 5 = 3006 and 4002 + 5 = 4007.
                PendingIntent navLeftPendingIntent =
                        PendingIntent.getBroadcast(mContext, 3001 + messageId, navIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                                        | PendingIntent.FLAG_IMMUTABLE);
                expandedView.setOnClickPendingIntent(R.id.nav_left, navLeftPendingIntent);


                navIntent = new Intent(mContext,
                        PIORemoteViewClickReceiver.class);
                navIntent.putExtra("click_src", "nav");
                navIntent.putExtra("nav_id", R.id.nav_right);
                navIntent.putExtra("notificationId", messageId);
                PendingIntent navRightPendingIntent = PendingIntent.getBroadcast(mContext,
                        4002 + messageId, navIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                                | PendingIntent.FLAG_IMMUTABLE);
                expandedView.setOnClickPendingIntent(R.id.nav_right, navRightPendingIntent);

                notificationBuilder.priority = Notification.PRIORITY_DEFAULT;


            }
        }


        return expandedView;
    }

    /**
     * Moves the carousel of a shown notification one step and reposts it; nothing happens when the
     * notification is no longer active.
     */
    @PIOGenerated
    public void updateCarouselImage(Context context, int notificationId, boolean right,
                                    boolean wraparound) {
        PIOLogger.v("PIONM uCI");
        Notification notification = getActiveNotification(notificationId);
        if (notification != null) {

            RemoteViews remoteView = getCurrentRemoteView(context, notification);

            if (remoteView != null) {
                int count = mPersistenceManager.getInt(CAROUSEL_IMAGE_COUNT);
                int position = mPersistenceManager.getInt(CAROUSEL_POSITION);

                // A right step wraps from the last image to the first: with count 3, position 2
                // becomes 3, which exceeds 2, so it resets to 0. A left step happens only when
                // wraparound is true, and then 0 becomes count - 1 = 2. With both flags false the
                // position stays the same.
                if (right) {
                    if (++position > count - 1) {
                        position = 0;
                    }

                } else if (wraparound) {
                    if (--position < 0) {
                        position = count - 1;
                    }
                }

                // The change is made on the notification's own RemoteViews, so reposting with the
                // same id shows the new child.
                remoteView.setDisplayedChild(R.id.carousel, position);
                mPersistenceManager.putInt(CAROUSEL_POSITION, position);

                new NotificationManagerCompat(context).notify(notificationId, notification);
            }
        }

    }

    /**
     * Draws count page dots along the bottom of the bitmap in place and returns that same bitmap,
     * so source must be mutable; selectedIndex is 1-based.
     */
    @PIOGenerated
    private Bitmap addDotsToImage(Bitmap source, int selectedIndex, int count) {

        Canvas canvas = new Canvas(source);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int radius = 4;
        int itemSize = 12;
        int margin = 16;
        // x starts at half the width minus count half-items of 12 px, and each dot then moves 16
        // px: width 300 and count 3 give 150 - 1.5 * 12 = 132, so dots at 132, 148 and 164, placed
        // 9 px above the bottom edge.
        float x = ((float) width) / 2.0f - ((float) count) / 2.0f * itemSize;
        float y = height - 9;

        Paint selectedDotPaint = new Paint();
        selectedDotPaint.setColor(Color.argb(178, 238, 238, 238));
        selectedDotPaint.setAntiAlias(true);

        Paint defaultDotPaint = new Paint();
        defaultDotPaint.setColor(Color.argb(178, 68, 68, 68));
        defaultDotPaint.setAntiAlias(true);

        canvas.save();
        for (int itr = 1; itr <= count; x += margin, itr++) {
            // The dot whose 1-based position equals selectedIndex gets the light paint; the others
            // get the dark one.
            if (itr == selectedIndex) {
                canvas.drawCircle(x, y, radius, selectedDotPaint);
            } else {
                canvas.drawCircle(x, y, radius, defaultDotPaint);
            }
        }

        canvas.restore();
        return source;
    }

    @PIOGenerated
    private Map<String, String> getRegistrationContext() {
        Map<String, String> data;
        if (mContext == null) {
            PIOLogger.v("PIONM gRC context is null, call init first.");
            data = null;
        } else {
            data = new HashMap<>();
            data.put("perm", getPermStatus());
        }

        return data;
    }

    /**
     * Returns false for an empty name or when getInteractiveNotificationCategory returns null;
     * otherwise it returns the result of the persistence removal.
     */
    public boolean deleteInteractiveNotificationCategory(String category) {
        boolean success = false;
        if (TextUtils.isEmpty(category)) {
            PIOLogger.v("PIONM aINC Notification category cannot be " +
                    "empty");
            return false;
        }

        PIOInteractiveNotificationCategory notificationCategory =
                getInteractiveNotificationCategory(category);
        if (notificationCategory != null) {
            success = mPersistenceManager.remove(PIO_NC + category);
        } else {
            PIOLogger.v("PIONM dINC No such category found");
        }

        return success;
    }

    /**
     * Holds a single delayed rich push, so a later call overwrites the URI and engagement id saved
     * earlier.
     */
    public void saveRichPush(String richPushUriString, String engagementId) {
        mPersistenceManager.putString("delayedRichPush", richPushUriString);
        mPersistenceManager
                .putString("delayedRichPush_ei", engagementId);
    }

    public void showRichPushMessage() {
        PIOLogger.v("PIONM sRPM");
        // Both keys are removed as soon as they are read, so a saved push is shown at most once
        // and an empty entry is cleared too.
        String richPushUriString =
                mPersistenceManager.getString("delayedRichPush");
        mPersistenceManager.remove("delayedRichPush");

        String engagementId =
                mPersistenceManager.getString("delayedRichPush_ei");
        mPersistenceManager.remove("delayedRichPush_ei");

        if (TextUtils.isEmpty(richPushUriString)) {
            PIOLogger.v("PIONM sRPM Rich Push Unavailable");
            return;
        }
        Intent displayIntent = new Intent();
        Uri dataUri = Uri.parse(richPushUriString);
        displayIntent.setData(dataUri);
        displayIntent.putExtra(EvdeNorManager.EVDENOR_ENGAGEMENTID_KEY, engagementId);

        String packageName = mContext.getPackageName();
        displayIntent.setPackage(packageName);

        // The ordered broadcast is limited to this package and to receivers that hold
        // "<package>.permission.EVDENOR_MESSAGE".
        String permission =
                packageName + ".permission.EVDENOR_MESSAGE";
        mContext.sendOrderedBroadcast(displayIntent, permission);
    }

    @Override
    @PIOGenerated
    public Map<String, String> provideContext(PIOContextType contextType) {
        Map<String, String> contextDictionary = null;

        // Only registration requests receive context; every other type gets null.
        if (contextType == PIOContextType.REGISTER) {
            contextDictionary = getRegistrationContext();
        }

        return contextDictionary;
    }

    /**
     * Must follow init; messages without the expected source tag are dropped before any work is
     * done.
     */
    @PIOGenerated
    public void handleMessage(RemoteMessage remoteMessage) {
        PIOLogger.v("PIONM hM");
        if (mContext == null) {
            PIOLogger.v("PIONM hM Context is null... call init() first");
            return;
        }
        if (remoteMessage == null) {
            PIOLogger.v("PIONM hM remoteMessage is null");
            return;
        }

        if (!isResponsysPush(remoteMessage)) {
            PIOLogger.v("PIONM hM Ignoring message");
            return;
        }

        // Process the message
        Intent intent = new Intent(remoteMessage.toIntent());
        intent.setAction("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("fr", "fcmis");
        new PIOFCMAsyncTask(mContext.getApplicationContext()).execute(intent);
    }

    /**
     * Only the first call takes effect, and later calls keep the first context. It creates the
     * persistence store and the request manager, and registers this instance for the completion
     * callbacks that onSuccess and onFailure handle.
     */
    public void init(Context context) {
        if (mContext == null) {
            mContext = context;

            mPersistenceManager =
                    new EvdeNorPersistenceManager(context);


            mNotificationRequestManager = new PIONotificationRequestManager();
            mNotificationRequestManager.init(context);
            mNotificationRequestManager.registerCompletionListener(this);

        }
    }

    /**
     * Stores the category as JSON under the prefixed name; a null category, an empty name, no
     * buttons, or two buttons with the same id each give false.
     */
    public boolean addInteractiveNotificationCategory(PIOInteractiveNotificationCategory category) {
        boolean success = false;
        if (category == null) {
            PIOLogger.v("PIONM aINC Notification category is null");
            return false;
        }

        if (TextUtils.isEmpty(category.getCategory())) {
            PIOLogger.v("PIONM aINC Notification category cannot be " +
                    "empty");
            return false;
        }
        List<PIOInteractiveNotificationButton> buttonList =
                category.getInteractiveNotificationButtons();


        if (buttonList == null || buttonList.isEmpty()) {
            PIOLogger.v(
                    "PIONM aINC Atleast one button is required for this " +
                            "notification category");
            return false;
        }

        // Every pair of buttons is compared once, so ids A, B, A fail when index 0 is checked
        // against index 2.
        if (buttonList.size() > 1) {
            for (int itrI = 0; itrI < buttonList.size(); itrI++) {
                for (int itrJ = itrI + 1; itrJ < buttonList.size(); itrJ++) {
                    PIOLogger.v("PIONM ", buttonList.get(itrI).getId() + buttonList.get(itrJ));
                    if (buttonList.get(itrI).getId()
                            .equals(buttonList.get(itrJ).getId())) {
                        PIOLogger.v("PIONM aINC ButtonIds should be unique");
                        return false;
                    }
                }
            }
        }

        success = mPersistenceManager
                .putString(PIO_NC + category.getCategory(),
                        category.toJsonString());

        return success;
    }

    public PIOInteractiveNotificationCategory getInteractiveNotificationCategory(String category
    ) {
        PIOInteractiveNotificationCategory interactiveNotificationCategory = null;

        // Null when nothing is stored under the prefixed name.
        String categoryStr = mPersistenceManager.getString(PIO_NC + category);
        if (!TextUtils.isEmpty(categoryStr)) {
            interactiveNotificationCategory =
                    PIOInteractiveNotificationCategory
                            .getObject(categoryStr);
        }

        return interactiveNotificationCategory;
    }

    public void deleteAllInteractiveNotificationCategories() {
        mPersistenceManager.removeAllWithPrefix(PIO_NC);
    }

    /**
     * A message counts only when its data has rsys_src equal to orcl, ignoring case, so ORCL also
     * passes; a null message or data without the key gives false.
     */
    public boolean isResponsysPush(RemoteMessage remoteMessage) {
        PIOLogger.v("PIONM iRP");
        boolean isResponysPush = false;

        if (remoteMessage != null) {
            Map<String, String> data = remoteMessage.getData();

            if (data != null && data.containsKey("rsys_src")) {
                String sourceValue = data.get("rsys_src");
                if (!TextUtils.isEmpty(sourceValue) &&
                        sourceValue.equalsIgnoreCase("orcl")) {
                    isResponysPush = true;

                }
            }
        }

        return isResponysPush;
    }

    /**
     * Sends nothing unless the account token, API key and engagement id are all present; the
     * device and user ids are added as they are returned.
     */
    public void sendConfirmDelivery(String apiVersion, long receivedTime) {
        PIOConfigurationManager configurationManager = PIOConfigurationManager.INSTANCE;
        String accountToken = configurationManager.getAccountToken();

        String apiKey = configurationManager.getApiKey();

        if (TextUtils.isEmpty(accountToken) || TextUtils.isEmpty(apiKey)) {
            PIOLogger.v("PIONM sCD SDK not configured");
            return;
        }

        PIOEngagementManager engagementManager = PIOEngagementManager.getInstance(mContext);
        String engagementId = engagementManager.getEngagementId();
        if (TextUtils.isEmpty(engagementId)) {
            PIOLogger.v("PIONM sCD eid not available");
            return;
        }

        String deviceId = PIODeviceProfiler.INSTANCE.getUUID();
        String userId = PIOUserManager.INSTANCE.getRegisteredUserId();

        try {
            JSONObject requestPayload = new JSONObject();

            requestPayload.put("accountToken", accountToken);
            requestPayload.put("apiKey", apiKey);
            requestPayload.put("engagementId", engagementId);
            requestPayload.put("deviceId", deviceId);
            requestPayload.put("userId", userId);
            // If the send later fails with a retryable code, this JSON string becomes the payload
            // part of the queued item.
            requestPayload.put("messageReceivedTime", receivedTime);


            String requestPayloadStr = requestPayload.toString();

            PIOLogger.v("PIONM sCD requestPayload: " + requestPayloadStr);

            mNotificationRequestManager.sendConfirmDelivery(apiVersion,
                    requestPayloadStr);
        } catch (JSONException e) {
            PIOLogger.v("PIONM sCD " + e.getMessage());
        }
    }

    /**
     * Scans the app's shown notifications and returns the first one with this id, or null; tags
     * are not compared.
     */
    @PIOGenerated
    public Notification getActiveNotification(int notificationId) {
        NotificationManager manager =
                (NotificationManager) mContext.getSystemService(Context
                        .NOTIFICATION_SERVICE);
        StatusBarNotification[] activeNotifications = manager.getActiveNotifications();
        Notification notification = null;
        for (StatusBarNotification statusBarNotification : activeNotifications) {
            if (statusBarNotification.getId() == notificationId) {
                notification = statusBarNotification.getNotification();
                break;
            }
        }

        return notification;
    }

    /**
     * Uses the existing expanded view when there is one; otherwise it builds one from a builder
     * recovered from the notification.
     */
    @PIOGenerated
    private RemoteViews getCurrentRemoteView(Context context,
                                             Notification notification) {
        RemoteViews remoteViews;

        if (notification.bigContentView != null) {
            remoteViews = notification.bigContentView;
        } else {

            Notification.Builder recoveredBuilder = Notification.Builder
                    .recoverBuilder(context, notification);

            remoteViews = recoveredBuilder.createBigContentView();
            // Attached, so that the changes made to it are posted with the notification.
            notification.bigContentView = remoteViews;
        }

        return remoteViews;
    }

    /**
     * SRC_IN keeps the source's alpha and replaces every colour with the given one, so an icon
     * becomes a flat silhouette; the result is a new ARGB_8888 bitmap and the input bitmap is not
     * drawn on.
     */
    public Bitmap tintImage(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color,
                PorterDuff.Mode.SRC_IN));
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(bitmapResult);
        canvasResult.drawBitmap(bitmap, 0, 0, paint);
        return bitmapResult;
    }

    /**
     * Needs init first; creates the default-importance channel under the fixed ID.
     */
    public void createNotificationChannel() {
        if (mContext == null) {
            PIOLogger.v("PIONM cNC Context unavailable");
            return;
        }

        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context
                        .NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Null before init, or when the channel has not been created.
     */
    public NotificationChannel getNotificationChannel() {
        if (mContext == null) {
            PIOLogger.v("PIONM gNC Context unavailable");
            return null;
        }

        NotificationChannel channelObject = null;

        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context
                        .NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            channelObject =
                    notificationManager.getNotificationChannel(CHANNEL_ID);
        }

        return channelObject;
    }

    /**
     * Scales the image to fit 300 x 150, keeping its aspect ratio. A 600 x 200 image has ratio 3,
     * above 2, so the height becomes 300 / 3 = 100 and the result is 300 x 100. A 200 x 200 image
     * has ratio 1, so the width becomes 150 and the result is 150 x 150. Smaller images are scaled
     * up the same way.
     */
    @PIOGenerated
    private Bitmap resize(Bitmap image) {

        mContext.getResources().getDisplayMetrics();

        int maxWidth = 300;
        int maxHeight = 150;

        int finalWidth = maxWidth, finalHeight = maxHeight;

        int bitmapWidth = image.getWidth();
        int bitmapHeight = image.getHeight();

        float imageRatio = ((float) bitmapWidth) / bitmapHeight;
        float ratioMax = ((float) maxWidth) / maxHeight;
        if (ratioMax > imageRatio) {
            finalWidth = (int) (imageRatio * maxHeight);
        } else {
            finalHeight = (int) (maxWidth / imageRatio);
        }

        return Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
    }

    /**
     * Fills expandedView with one child per loaded image and returns it, or returns null when the
     * JSON is invalid, has no images array, or yields no image.
     */
    @PIOGenerated
    private RemoteViews parseCarouselJson(String imageJsonStr,
                                          RemoteViews expandedView,
                                          Intent intent,
                                          int uniqueId) {
        RemoteViews carouselViews;

        try {
            JSONObject rootObject = new JSONObject(imageJsonStr);
            JSONArray imagesArray = rootObject.optJSONArray("images");
            // to is the flip interval in seconds, 3 when absent; below API 26 it drives automatic
            // flipping, so 5 becomes 5000 ms.
            int timeOut = rootObject.optInt("to", 3);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                expandedView.setInt(R.id.carousel, "setFlipInterval", timeOut * 1000);
            }

            if (imagesArray == null) {
                PIOLogger.v("PIONM pCJ No images found in JSON");
                return null;
            } else {
                int imageCount = imagesArray.length();
                // Only the first five entries are tried, and skipped entries are not replaced by
                // later ones, so fewer than five images may load.
                if (imageCount > 5) {
                    imageCount = 5;
                }

                // Insertion order keeps the images in JSON order, which the 1-based dot index
                // below relies on; each decoded bitmap is its own key.
                final Map<Bitmap, String> bitmaps = new LinkedHashMap<>(5);

                for (int i = 0; i < imageCount; i++) {

                    JSONObject imageObj = imagesArray.optJSONObject(i);

                    if (imageObj == null) {
                        PIOLogger.v("PIONM pCJ obj at " + i + " is null");
                        continue;
                    }

                    String imageUrl = imageObj.optString("url");
                    String dl = imageObj.optString("dl");

                    PIOLogger.v("PIONM pCJ Getting image.. " + imageUrl);

                    PIOLogger.v("PIONM pCJ Deeplink: " + dl);

                    // An image needs both a URL and a link; an entry missing either is skipped.
                    if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(dl)) {
                        PIOLogger.v("PIONM pCJ url/dl is null");
                        continue;
                    }


                    try {
                        URL url = new URL(imageUrl);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inMutable = true;
                        InputStream stream = url.openStream();
                        Bitmap bitmap =
                                BitmapFactory.decodeStream(stream, null, options);
                        stream.close();
                        // A stream that is not a decodable image gives null and is skipped; fetch
                        // errors are logged and skipped as well.
                        if (bitmap == null) {
                            PIOLogger.v("PIONM pCJ Error decoding fetched image");
                            continue;
                        }
                        bitmaps.put(bitmap, dl);
                    } catch (IOException e) {
                        PIOLogger.v("PIONM pCJ Error fetching image: " + e.getMessage());
                    }
                }

                int imagesSize = bitmaps.size();
                int index = 1;
                Iterator<HashMap.Entry<Bitmap, String>> iterator = bitmaps.entrySet().iterator();
                while (iterator.hasNext()) {
                    HashMap.Entry<Bitmap, String> entry = iterator.next();
                    Bitmap bitmap = entry.getKey();
                    String dl = entry.getValue();


                    carouselViews = new RemoteViews(mContext.getPackageName(),
                            R.layout.resp_notification_carousel_item);

                    bitmap = resize(bitmap);
                    Bitmap bitmapWithDots = addDotsToImage(bitmap, index, imagesSize);
                    carouselViews
                            .setImageViewBitmap(R.id.carousel_image, bitmapWithDots);

                    Intent imageIntent = new Intent(mContext,
                            PIORemoteViewClickReceiver.class);
                    // Copies the notification intent's extras and then adds the image-specific
                    // ones, so the click receiver gets both.
                    imageIntent.replaceExtras(intent);
                    imageIntent.putExtra("click_src", "image");
                    imageIntent.putExtra("notificationId", uniqueId);
                    imageIntent.putExtra("dl", dl);

                    // The request code adds the image's index, so each image keeps its own
                    // PendingIntent and its own dl under FLAG_UPDATE_CURRENT, even within one
                    // millisecond.
                    int requestCode = (int) System.currentTimeMillis() + index;
                    carouselViews.setOnClickPendingIntent(R.id.carousel_image,
                            PendingIntent.getBroadcast(mContext, requestCode, imageIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                                            | PendingIntent.FLAG_IMMUTABLE));

                    ++index;

                    // Children are added in order, so child i matches position i as used by
                    // updateCarouselImage.
                    expandedView.addView(R.id.carousel, carouselViews);

                }

                // The count and a reset position of 0 are persisted for navigation; with no loaded
                // images the view is discarded and the caller gets null.
                if (imagesSize > 0) {
                    mPersistenceManager.putInt(CAROUSEL_IMAGE_COUNT, imagesSize);
                    mPersistenceManager.putInt(CAROUSEL_POSITION, 0);
                } else {
                    expandedView = null;
                }
            }
        } catch (JSONException e) {
            PIOLogger.v("PIONM pCJ Error building carousel: " + e.getMessage());
            expandedView = null;
        }


        return expandedView;
    }

    /**
     * Replays queued confirm deliveries on any of the three app-open events, but only once the SDK
     * is configured; other events are ignored.
     */
    @Override
    public void onEventTracked(PIOEvent event) {
        PIOLogger.v("PIONM oET " + event);

        if (!PIOConfigurationManager.INSTANCE.isConfigured()) {
            return;
        }

        if (event == null) {
            return;
        }

        String eventName = event.getEventName();

        switch (eventName) {
            case "$ExplicitAppOpen":
            case "$DeepLinkAppOpen":
            case "$PushAppOpen":


                sendConfirmDeliveryFromQueue();
                break;

        }

    }

    /**
     * Set by buildCarousel.
     */
    private NotificationCompat.Builder mNotificationBuilder;
    /**
     * Created in init; it sends confirm deliveries and reports each result back to this instance.
     */
    private PIONotificationRequestManager mNotificationRequestManager;
    private EvdeNorPersistenceManager mPersistenceManager;

    /**
     * Null until init; the methods that check it return early or return null before then.
     */
    private Context mContext;

}
