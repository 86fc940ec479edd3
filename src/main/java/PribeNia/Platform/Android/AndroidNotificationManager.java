/*
 * Builds and posts local notifications whose icons come from the app's assets, either at once or
 * later through WorkManager. notify makes sure the channel exists, then either shows the
 * notification through doNotify or, for a future time, enqueues a DelayNotifyWorker whose input
 * data carries the same arguments and which calls doNotify when it runs. Pending work is named
 * after the notification id, so scheduling the same id again replaces the earlier request, and
 * cancel removes both a shown notification and pending work. Tapping any of these notifications
 * opens the app's launch activity.
 */
package PribeNia.Platform.Android;

import TorleVia.Platform.Android.Logger;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class AndroidNotificationManager {

    /**
     * Every notification uses this channel; from Android O a notification posted to a channel that
     * does not exist is not shown, which is why notify creates the channel first.
     */
    private static final String NOTIFICATION_CHANNEL_ID_COMMON = "common";
    private static final String NOTIFICATION_CHANNEL_NAME = "Interesting Notifications";

    private static final Logger sLogger = new Logger(AndroidNotificationManager.class.getSimpleName());

    private AndroidNotificationManager() { }

    private static void createNotificationChannel(@NonNull final Context context) {
        sLogger.d("==> createNotificationChannel");
        // Channels exist only from Android O; earlier versions rely on the builder's priority
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager)
                context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID_COMMON,
                NOTIFICATION_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
        );
        // Creating a channel whose id already exists does not duplicate it, so this can run on
        // every notify.
        manager.createNotificationChannel(channel);
    }

    public static boolean notify(
            @NonNull final Context context,
            final int notificationId,
            @NonNull final String smallIconAssetPath,
            @NonNull final String title,
            @NonNull final String content,
            @Nullable final String bigPictureAssetPath,
            final long whenToShow
    ) {
        createNotificationChannel(context);
        // Any time not in the future, including 0, shows the notification now; whenToShow one
        // minute ahead schedules work with an initial delay of about 60000 ms. The delayed path
        // returns true once the work is enqueued, before anything is shown.
        if (whenToShow > System.currentTimeMillis()) {
            delayNotify(
                    context,
                    whenToShow,
                    notificationId,
                    smallIconAssetPath,
                    title,
                    content,
                    bigPictureAssetPath
            );
            return true;
        }
        return doNotify(context, notificationId, smallIconAssetPath, title, content, bigPictureAssetPath);
    }

    public static boolean doNotify(
            @NonNull final Context context,
            final int notificationId,
            @NonNull final String smallIconAssetPath,
            @NonNull final String title,
            @NonNull final String content,
            @Nullable final String bigPictureAssetPath
    ) {
        sLogger.d("==> doNotify, notificationId: " + notificationId);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context.getApplicationContext(),
                NOTIFICATION_CHANNEL_ID_COMMON
        );


        // The small icon is decoded from an asset into a bitmap; an asset that cannot be opened
        // aborts the notification with false.
        Bitmap smallIcon;
        try {
            InputStream inputStream = context.getAssets().open(smallIconAssetPath);
            smallIcon = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException ex) {
            sLogger.e("Fail to get small icon", ex);
            return false;
        }

        Bitmap bigPicture = null;
        // The big picture is optional and a null or empty path skips it, but a non-empty path that
        // cannot be opened fails the whole notification.
        if (!TextUtils.isEmpty(bigPictureAssetPath)) {
            try {
                InputStream inputStream = context.getAssets().open(bigPictureAssetPath);
                bigPicture = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (IOException ex) {
                sLogger.e("Fail to get large icon", ex);
                return false;
            }
        }

        // The pending intent to launch our activity if the user selects this notification
        Intent intent = context
                .getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        // A random request code keeps each PendingIntent separate, so FLAG_UPDATE_CURRENT does not
        // overwrite the intent of another notification; from Android 12 a PendingIntent must
        // declare FLAG_IMMUTABLE or FLAG_MUTABLE.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context.getApplicationContext(),
                (new Random()).nextInt(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        builder
                .setSmallIcon(IconCompat.createWithBitmap(smallIcon))
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
        ;

        // The picture serves both as the large icon in the collapsed view and as the expanded
        // BigPictureStyle image.
        if (bigPicture != null) {
            builder
                    .setLargeIcon(bigPicture)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPicture))
            ;
        }

        NotificationManager notificationManager = (NotificationManager)
                context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return false;
        }
        // Posting with an id that is already shown replaces that notification.
        notificationManager.notify(notificationId, builder.build());
        return true;
    }

    public static void cancel(@NonNull final Context context, final int notificationId) {
        NotificationManager manager = (NotificationManager)
                context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
        // Also drops any scheduled delivery for this id, so a cancelled delayed notification never
        // appears.
        WorkManager.getInstance(context).cancelUniqueWork(getWorkName(notificationId));
    }

    private static String getWorkName(final int notificationId) {
        return "work://" + notificationId;
    }

    private static void delayNotify(
            @NonNull final Context context,
            final long whenToShow,
            final int notificationId,
            @NonNull final String smallIconAssetPath,
            @NonNull final String title,
            @NonNull final String content,
            @Nullable final String bigPictureAssetPath
    ) {
        sLogger.d("==> delayNotify, whenToShow: " + new Date(whenToShow));

        Data data = new Data.Builder()
                .putInt("notificationId", notificationId)
                .putString("smallIconAssetPath", smallIconAssetPath)
                .putString("title", title)
                .putString("content", content)
                .putString("largeIconAssetPath", bigPictureAssetPath)
                .build();

        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(DelayNotifyWorker.class)
                .setInitialDelay(whenToShow - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                .setInputData(data)
                .build();

        WorkManager.getInstance(context)
                .beginUniqueWork(getWorkName(notificationId), ExistingWorkPolicy.REPLACE, work)
                .enqueue();
    }

    @SuppressWarnings("WeakerAccess")
    public static class DelayNotifyWorker extends Worker {

        public DelayNotifyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public Result doWork() {
            Data inputData = getInputData();

            // These keys must match those written in delayNotify; a missing id falls back to 0.
            int notificationId = inputData.getInt("notificationId", 0);
            String smallIconAssetPath = inputData.getString("smallIconAssetPath");
            String title = inputData.getString("title");
            String content = inputData.getString("content");
            String largeIconAssetPath = inputData.getString("largeIconAssetPath");

            doNotify(getApplicationContext(), notificationId, smallIconAssetPath, title, content, largeIconAssetPath);
            // Reported as success even when doNotify returned false, so WorkManager never retries
            // a failed notification.
            return Result.success();
        }
    }
}
