package mm.purchasesdk;

import java.util.HashMap;

/**
 * Stand-in for the listener of the carrier's billing SDK, which no registry serves: the callbacks
 * that Purchase reports to.
 */
public interface OnPurchaseListener {
	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap arg1);

	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();
}
