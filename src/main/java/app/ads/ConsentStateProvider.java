package app.ads;

/** Supplies the consent state consumed by the ads orchestration layer. */
public interface ConsentStateProvider {
	/**
	 * Gives the ads layer the shared ConsentState it reads from and writes to.
	 */
	ConsentState getConsentState();
}
