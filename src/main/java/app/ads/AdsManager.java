/*
 * Runs the Google User Messaging Platform consent flow and loads banner and interstitial ads once
 * consent allows them. initialize requests a consent info update; its callbacks load a consent
 * form and show it when the status is REQUIRED, and every path ends in onConsentStatusReceived,
 * which writes the status and button flag into the view model's ConsentState. Loaders registered
 * through waitForConsentAndLoadAd observe that status LiveData and load only when the SDK reports
 * NOT_REQUIRED or OBTAINED and canLoadAds holds. Showing interstitials is delegated to
 * InterstitialAdManager, which applies the frequency limits.
 */
package app.ads;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AdsManager {
	public static final Companion Companion = new Companion(null);

	private final AppCompatActivity activity;
	private final ConsentStateProvider viewModel;
	private final MessageShower messageShower;
	private final boolean allowAds;
	private final AdRequestFactory requestProvider;
	/**
	 * Filled by the constructor so isConsentAllowed works before initialize runs, then replaced by
	 * initialize with a fresh lookup.
	 */
	private ConsentInformation consentInformation;
	private final InterstitialAdManager interstitialManager;
	/**
	 * Stays null until a form loads; showConsentForm shows a restart message while it is null.
	 */
	private ConsentForm consentForm;
	/**
	 * Set by the first loadInterstitial so that only one status observer is registered for the
	 * interstitial; later calls load directly.
	 */
	private boolean interstitialRequested;

	public AdsManager(
		AppCompatActivity activity,
		ConsentStateProvider viewModel,
		MessageShower messageShower,
		String interstitalAdUnitId,
		boolean initNow,
		boolean allowAds
	) {
		Intrinsics.checkNotNullParameter(activity, "activity");
		Intrinsics.checkNotNullParameter(viewModel, "viewModel");
		Intrinsics.checkNotNullParameter(messageShower, "messageShower");
		Intrinsics.checkNotNullParameter(interstitalAdUnitId, "interstitalAdUnitId");
		this.activity = activity;
		this.viewModel = viewModel;
		this.messageShower = messageShower;
		this.allowAds = allowAds;
		this.requestProvider = new AdRequestFactory();
		ConsentInformation info = UserMessagingPlatform.getConsentInformation(this.activity);
		Intrinsics.checkNotNullExpressionValue(info, "getConsentInformation(...)");
		this.consentInformation = info;
		this.interstitialManager = new InterstitialAdManager(this.activity, this.requestProvider, interstitalAdUnitId);
		// With initNow false, no consent update is requested until the caller calls initialize.
		if (initNow) {
			this.initialize();
		}

	}

	private final boolean isConsentAllowed() {
		// Reads the SDK's current status, not the LiveData value, so an observer checks what the
		// SDK holds at that moment.
		return consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED || consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED;
	}

	/**
	 * Success path of requestConsentInfoUpdate: a form is loaded only when the SDK reports one
	 * available; otherwise the current status is published at once.
	 */
	private static final void onConsentInfoUpdated(AdsManager manager) {
		Intrinsics.checkNotNullParameter(manager, "manager");
		Log.d("Reklama - AdsManager", "The consent information state was updated.");
		if (manager.consentInformation.isConsentFormAvailable()) {
			Log.d("Reklama - AdsManager", "ConsentForm is available.");
			manager.loadConsentForm();
		} else {
			Log.d("Reklama - AdsManager", "ConsentForm is not available.");
			manager.onConsentStatusReceived();
		}
	}

	private static final void onConsentInfoUpdateFailed(AdsManager manager, FormError error) {
		Intrinsics.checkNotNullParameter(manager, "manager");
		Log.d("Reklama - AdsManager", "ConsentInfoUpdateFailure: " + error.getErrorCode() + " " + error.getMessage());
		// A failed update still publishes whatever status the SDK holds, so waiting observers run
		// their check again.
		manager.onConsentStatusReceived();
	}

	private final void loadConsentForm() {
		Log.d("Reklama - AdsManager", "loadForm");
		// Both outcomes are routed to static handlers that receive this manager.
		UserMessagingPlatform.loadConsentForm(activity, form -> onConsentFormLoaded(this, form), error -> onConsentFormLoadFailed(this, error));
	}

	private static final void onConsentFormLoaded(AdsManager manager, ConsentForm form) {
		Intrinsics.checkNotNullParameter(manager, "manager");
		// The form is kept for showConsentForm even when it is not shown here.
		manager.consentForm = form;
		Log.d("Reklama - AdsManager", "ConsentStatus: " + manager.consentInformation.getConsentStatus());
		if (manager.consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
			form.show(manager.activity, error -> onConsentFormDismissed(manager, error));
		} else {
			Log.d("Reklama - AdsManager", "ConsentForm not needed.");
			manager.onConsentStatusReceived();
		}
	}

	/**
	 * Publishes the new status first, then loads a form again; if the status is still REQUIRED,
	 * onConsentFormLoaded shows that form again.
	 */
	private static final void onConsentFormDismissed(AdsManager manager, FormError error) {
		Intrinsics.checkNotNullParameter(manager, "manager");
		Log.d("Reklama - AdsManager", "Handle dismissal by reloading form.");
		manager.onConsentStatusReceived();
		manager.loadConsentForm();
	}

	private static final void onConsentFormLoadFailed(AdsManager manager, FormError error) {
		Intrinsics.checkNotNullParameter(manager, "manager");
		Log.d("Reklama - AdsManager", "Could not load consent form: " + error);
		manager.onConsentStatusReceived();
	}

	/**
	 * Posting the consent status makes every waitForConsentAndLoadAd observer try again.
	 */
	private final void onConsentStatusReceived() {
		Log.d("Reklama - AdsManager", "newConsentStatusReceived");
		viewModel.getConsentState().setConsentStatus(consentInformation.getConsentStatus());
		// Runs after the status is posted, so the button flag follows the same status value.
		notifyConsentFormButtons(consentInformation.getConsentStatus());
	}

	/**
	 * Statuses REQUIRED and OBTAINED ask for the consent button; UNKNOWN and NOT_REQUIRED hide it;
	 * any other value leaves it as it was.
	 */
	private final void notifyConsentFormButtons(int status) {
		Log.d("Reklama - AdsManager", "notifyConsentFormButtons: " + status);
		// The default false covers UNKNOWN and NOT_REQUIRED.
		boolean buttonNeeded = false;
		if (status != ConsentInformation.ConsentStatus.UNKNOWN && status != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
			if (status != ConsentInformation.ConsentStatus.REQUIRED && status != ConsentInformation.ConsentStatus.OBTAINED) {
				Log.d("Reklama - AdsManager", "Not notifying. Returning.");
				return;
			}
			buttonNeeded = true;
		}
		Log.d("Reklama - AdsManager", "Notifying buttons: Button is needed? " + buttonNeeded);
		viewModel.getConsentState().setConsentButtonNeeded(buttonNeeded);
	}

	/**
	 * Handles the close of a form opened through showConsentForm; an error shows the restart
	 * message instead of publishing a status.
	 */
	private static final void onShownConsentFormDismissed(AdsManager manager, FormError error) {
		Intrinsics.checkNotNullParameter(manager, "manager");
		if (error != null) {
			Log.d("Reklama - AdsManager", "FormError: " + error);
			manager.messageShower.showMessage(manager.activity, "Please restart the app to change consent configuration.");
		} else {
			manager.onConsentStatusReceived();
		}
	}

	// Loads the ad each time the consent status changes and ads are allowed.
	private final void waitForConsentAndLoadAd(AdLoader loader) {
		Log.d("Reklama - AdsManager", "waitForConsentAndLoadAd");
		LiveData consentStatus = viewModel.getConsentState().getConsentStatus();
		// Wraps the check as a Kotlin Function1 so LambdaObserver can adapt it to a LiveData
		// Observer.
		final class ConsentStatusCallback extends Lambda implements Function1 {
			ConsentStatusCallback() {
				super(1);
			}

			public final void onConsentStatusChanged(Integer status) {
				// Runs for every emission, including the current value that LiveData delivers when
				// the observer becomes active, so a status already set can trigger a load.
				if (canLoadAds() && isConsentAllowed()) {
					loader.loadAd();
				}
			}

			@Override
			public Object invoke(Object o) {
				onConsentStatusChanged((Integer) o);
				return Unit.INSTANCE;
			}
		}
		ConsentStatusCallback callback = new ConsentStatusCallback();
		// The observer is tied to the activity's lifecycle; each call adds another observer, so
		// calling loadBanner twice registers two.
		consentStatus.observe(activity, new LambdaObserver(callback));
	}

	/**
	 * Ads load on real devices, and in Test Lab only when allowAds is true.
	 */
	public final boolean canLoadAds() {
		// A new TestLabDetector is built on every call, so the system setting is read each time.
		return !new TestLabDetector(activity).isTestLab() || allowAds;
	}

	public final void initialize() {
		Log.d("Reklama - AdsManager", "init");
		ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
		ConsentInformation info = UserMessagingPlatform.getConsentInformation(activity);
		Intrinsics.checkNotNullExpressionValue(info, "getConsentInformation(...)");
		consentInformation = info;
		// Continues in onConsentInfoUpdated or onConsentInfoUpdateFailed.
		info.requestConsentInfoUpdate(activity, params, () -> onConsentInfoUpdated(this), error -> onConsentInfoUpdateFailed(this, error));
	}

	public final void showConsentForm() {
		Log.d("Reklama - AdsManager", "showConsentForm");
		ConsentForm form = consentForm;
		// A form is shown only when one has been loaded; its close is handled by
		// onShownConsentFormDismissed.
		if (form != null) {
			form.show(activity, error -> onShownConsentFormDismissed(this, error));
		}

		// With no loaded form the user gets the restart message instead.
		if (consentForm == null) {
			messageShower.showMessage(activity, "Please restart the app to change consent configuration.");
		}

	}

	public final void loadBanner(AdView adView) {
		Intrinsics.checkNotNullParameter(adView, "adView");
		Log.d("Reklama - AdsManager", "loadBanner adView: " + adView);
		waitForConsentAndLoadAd(new BannerAdLoader(adView, requestProvider));
	}

	public final void loadInterstitial() {
		if (!interstitialRequested) {
			// The flag is set before registering, so a second call takes the direct path below.
			interstitialRequested = true;
			Log.d("Reklama - AdsManager", "loadInterstitial");
			waitForConsentAndLoadAd(interstitialManager);
		} else {
			// InterstitialAdManager.loadAd returns early when an ad is already loaded or loading.
			interstitialManager.loadAd();
		}
	}

	public final void showInterstitial() {
		Log.d("Reklama - AdsManager", "showInterstitial");
		if (canLoadAds()) {
			// A null listener means nobody is told when the ad closes; when canLoadAds is false
			// nothing happens.
			interstitialManager.showAd(null);
		}
	}

	public final void showInterstitialWithCallback(InterstitialCloseListener callback) {
		Intrinsics.checkNotNullParameter(callback, "callback");
		Log.d("Reklama - AdsManager", "showInterstitial with callback");
		if (canLoadAds()) {
			interstitialManager.showAd(callback);
		} else {
			// no ad here: the caller goes on at once
			callback.onDismissed();
		}
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
