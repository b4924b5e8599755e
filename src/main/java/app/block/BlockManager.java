/*
 * Keeps the view model's two sets of blocked uids in line with local storage and Firebase, and
 * reloads the ad list when they change. The constructor seeds both sets from BlockedInfoStore.
 * When the activity is MainActivity, it also watches the login state: each login removes the old
 * child listeners, refreshes, and adds new ones. A refresh is a chain: the blocked uids are
 * downloaded, then the blocked-by uids, then reloadIfChanged runs with both change flags. A failed
 * or skipped download stops the chain there.
 */
package app.block;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.anons.AnonseListenerManager;
import app.anons.AnonseViewModel;
import app.anons.AuthHelper;
import logging.Logger;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.pl.ajoinfinity.gejanonsepolska.Fragments.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BlockManager {
   private final Activity activity;
   private final BlockedInfoStore uidStore;
   private final AnonseViewModel viewModel;
   private final String tag;
   /**
    * True only when built with a MainActivity; it is used only in log output.
    */
   private boolean mainActivity;
   // The child listeners of the last login, and the uid whose paths they listen to.
   private final Map<BlockType, ChildEventListener> childListeners = new EnumMap<>(BlockType.class);
   private String listenedUid;

   public BlockManager(Activity activity, AnonseViewModel viewModel) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(viewModel, "viewModel");
      this.activity = activity;
      this.viewModel = viewModel;
      this.tag = "BlockManager";
      this.uidStore = new BlockedInfoStore(activity);
      // Locally saved sets are loaded first so blocks apply before any network read finishes;
      // blockedUids holds uids this user blocked, blockedByUids uids that blocked this user.
      viewModel.getBlockedUids().addAll(this.uidStore.loadBlocked(BlockType.BLOCKED_UIDS));
      viewModel.getBlockedByUids().addAll(this.uidStore.loadBlocked(BlockType.WAS_BLOCKED_BY_UIDS));
      // Only MainActivity gets login observation and live listeners; other screens work from the
      // loaded sets and blockAndReport alone.
      if (activity instanceof MainActivity) {
         Logger.Companion.log(this.tag, "is MainActivity");
         this.mainActivity = true;
         androidx.lifecycle.LiveData loginLiveData = viewModel.getLoginButtonVisibleData();
         LifecycleOwner owner = (LifecycleOwner) activity;
         Function1 onLoginChange = given -> loginStateChanged(this, (Boolean) given);
         // Observation is tied to the activity's lifecycle, so loginStateChanged stops when the
         // owner is destroyed.
         loginLiveData.observe(owner, new CallbackWrapper(onLoginChange));
         // Destroy drops the Firebase child listeners so they stop calling refreshBlocks for a
         // screen that is gone.
         owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner destroyed) {
               removeChildListeners();
            }
         });
      }

   }

   /**
    * Static bridges like this and the next two are what the lambdas call into.
    */
   public static Unit blockedByUidsDownloaded(boolean blockedChanged, BlockManager manager, boolean blockedByChanged) {
      return reloadIfChanged(blockedChanged, manager, blockedByChanged);
   }

   public static Unit blockedUidsDownloaded(BlockManager manager, boolean blockedChanged) {
      return downloadBlockedByUids(manager, blockedChanged);
   }

   public static Unit loginStateChanged(BlockManager manager, Boolean loginButtonVisible) {
      return onLoginStateChanged(manager, loginButtonVisible);
   }

   /**
    * The local set and storage are updated first, so the block takes effect at once and persists
    * even when signed out. The Firebase write happens only while a user is signed in.
    */
   public final void blockAndReport(String blockedUid, BlockedUidsStore.BlockStatus blockStatus) {
      Intrinsics.checkNotNullParameter(blockedUid, "blockedUid");
      Intrinsics.checkNotNullParameter(blockStatus, "blockStatus");
      Logger.Companion.log(this.tag, "blockAndReport: isMainActivity: " + this.mainActivity);
      Log.d(this.tag, "viewModelId: " + this.viewModel.getViewModelId());
      this.viewModel.getBlockedUids().add(blockedUid);
      this.uidStore.saveBlocked(BlockType.BLOCKED_UIDS, SetsKt.setOf(new String[]{blockedUid}));
      String currentUid = AuthHelper.getUid();
      if (currentUid != null) {
         BlockedUidsStore.instance.blockInFirebase(currentUid, blockedUid, blockStatus);
      }

   }

   /**
    * A uid counts as blocked in either direction: blocked by this user, or having blocked this
    * user.
    */
   public final boolean isBlocked(String uid) {
      Intrinsics.checkNotNullParameter(uid, "uid");
      return this.viewModel.getBlockedUids().contains(uid) || this.viewModel.getBlockedByUids().contains(uid);
   }

   /**
    * Starts the two-step download chain, beginning with the uids this user blocked.
    */
   public final void refreshBlocks() {
      Function1 afterBlockedDownload = given -> blockedUidsDownloaded(this, (Boolean) given);
      this.downloadUids(BlockType.BLOCKED_UIDS, afterBlockedDownload);
   }

   /**
    * With no signed-in user nothing is read and the callback never runs, so no reload follows.
    */
   private final void downloadUids(BlockType blockType, Function1 callback) {
      String currentUid = AuthHelper.getUid();
      if (currentUid != null) {
         BlockedUidsStore.instance.readFromFirebase(currentUid, blockType, task -> onUidsDownloaded(blockType, this, callback, task));
      }

   }

   /**
    * Merges the downloaded keys into the matching set, saves it, and reports whether anything
    * differs. Because addAll only adds, uids deleted remotely stay in the local set. On failure it
    * only logs and skips the callback, which ends the refresh chain.
    */
   private static final void onUidsDownloaded(BlockType blockType, BlockManager manager, Function1 callback, Task task) {
      Intrinsics.checkNotNullParameter(blockType, "blockType");
      Intrinsics.checkNotNullParameter(manager, "manager");
      Intrinsics.checkNotNullParameter(callback, "callback");
      Intrinsics.checkNotNullParameter(task, "task");
      if (task.isSuccessful()) {
         boolean changed = true;
         Set uids;
         switch (blockType) {
            case BLOCKED_UIDS:
               uids = manager.viewModel.getBlockedUids();
               break;
            case WAS_BLOCKED_BY_UIDS:
               uids = manager.viewModel.getBlockedByUids();
               break;
            default:
               throw new NoWhenBranchMatchedException();
         }
         int sizeBefore = uids.size();
         Iterable children = ((DataSnapshot) task.getResult()).getChildren();
         Intrinsics.checkNotNullExpressionValue(children, "getChildren(...)");
         // Uses the child count as capacity when the iterable reports a size, otherwise 10.
         Collection keys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(children, 10));
         for (DataSnapshot child : (Iterable<DataSnapshot>) children) {
            String key = child.getKey();
            Intrinsics.checkNotNull(key);
            keys.add(key);
         }
         uids.addAll(keys);
         // Unchanged only if nothing new was added and the remote list is the same size as the local one.
         if (sizeBefore == uids.size()) {
            Iterable remoteChildren = ((DataSnapshot) task.getResult()).getChildren();
            Intrinsics.checkNotNullExpressionValue(remoteChildren, "getChildren(...)");
            // Example: local {a,b} and remote {a,b} give 2 == 2, so unchanged. Local {a,b,c} and
            // remote {a,b} keep size 3 but the remote count is 2, so changed stays true.
            if (sizeBefore == CollectionsKt.count(remoteChildren)) {
               changed = false;
            }
         }
         manager.uidStore.saveBlocked(blockType, uids);
         callback.invoke(changed);
      } else {
         Logger.Companion.log(manager.tag, "Could not download " + blockType + " uids from firebase.");
      }
   }

   /**
    * The paths are rebuilt from listenedUid, so this must run before listenedUid is replaced by a
    * new login. With an empty map nothing is called.
    */
   private void removeChildListeners() {
      for (Map.Entry<BlockType, ChildEventListener> entry : childListeners.entrySet()) {
         BlockedUidsStore.instance.removeChildListener(listenedUid, entry.getKey(), entry.getValue());
      }
      childListeners.clear();
   }

   /**
    * Runs for every value of the login LiveData; removing the old listeners first keeps a repeated
    * login from stacking duplicates. A null Boolean would fail on unboxing.
    */
   private static final Unit onLoginStateChanged(BlockManager manager, Boolean loginButtonVisible) {
      Intrinsics.checkNotNullParameter(manager, "manager");
      manager.removeChildListeners();
      // A hidden login button means a user is signed in.
      if (!loginButtonVisible) {
         Logger.Companion.log(manager.tag, "Logged in");
         manager.refreshBlocks();
         String currentUid = AuthHelper.getUid();
         if (currentUid != null) {
            // Each login replaces the pair of listeners; logout and the screen's destroy remove it.
            manager.listenedUid = currentUid;
            BlockType[] types = new BlockType[]{BlockType.BLOCKED_UIDS, BlockType.WAS_BLOCKED_BY_UIDS};
            Iterator iterator = CollectionsKt.listOf(types).iterator();

            while(iterator.hasNext()) {
               BlockType type = (BlockType)iterator.next();
               // Firebase also reports each existing child as added when a listener attaches, so
               // each existing entry triggers its own refreshBlocks after login.
               manager.childListeners.put(type, BlockedUidsStore.instance.addChildListener(currentUid, type, () -> onNewBlocking(manager)));
            }
         }
      } else {
         Logger.Companion.log(manager.tag, "Logged out");
      }

      return Unit.INSTANCE;
   }

   private static final Unit onNewBlocking(BlockManager manager) {
      Intrinsics.checkNotNullParameter(manager, "manager");
      manager.refreshBlocks();
      return Unit.INSTANCE;
   }

   /**
    * Second step of the chain; blockedChanged is captured so that the final step sees both
    * results.
    */
   private static final Unit downloadBlockedByUids(BlockManager manager, boolean blockedChanged) {
      Intrinsics.checkNotNullParameter(manager, "manager");
      Function1 afterBlockedByDownload = given -> blockedByUidsDownloaded(blockedChanged, manager, (Boolean) given);
      manager.downloadUids(BlockType.WAS_BLOCKED_BY_UIDS, afterBlockedByDownload);
      return Unit.INSTANCE;
   }

   /**
    * The ads reload only if at least one download changed a set. For example, false and false
    * skips the reload, while false and true reloads.
    */
   private static final Unit reloadIfChanged(boolean blockedChanged, BlockManager manager, boolean blockedByChanged) {
      Intrinsics.checkNotNullParameter(manager, "manager");
      if (blockedChanged || blockedByChanged) {
         AnonseListenerManager.Companion.reloadAnonse(manager.activity, manager.viewModel);
      }

      return Unit.INSTANCE;
   }
}
