package acme;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Dialog panel that creates a campaign from the results of a Kalistick analysis (a file of tests by id: the
 * tests it marks invalid, and the time each one takes): the invalid tests are checked at first, and the
 * campaign runs its tests from the quickest to the slowest (tests of unknown time last).
 */
public class CreateKalistickCampaignPanel extends CreateCampaignPanel {

	private final Hashtable<Integer, Integer> timeSpentHash;

	public CreateKalistickCampaignPanel(FolderNode actionContext, Hashtable<Integer, Boolean> isInvalidHash, Hashtable<Integer, Integer> timeSpentHash) {
		super(actionContext);
		this.timeSpentHash = timeSpentHash;
		Vector<Integer> invalidTests = new Vector<Integer>();
		for (Integer testId : isInvalidHash.keySet()) {
			if (isInvalidHash.get(testId)) {
				invalidTests.add(testId);
			}
		}
		testTree.check((short) 6, invalidTests);
	}

	@Override
	protected Vector<Integer> orderedTests() {
		Vector<Integer> tests = super.orderedTests();
		Collections.sort(tests, (first, second) -> Integer.compare(timeSpentHash.getOrDefault(first, Integer.MAX_VALUE),
				timeSpentHash.getOrDefault(second, Integer.MAX_VALUE)));
		return tests;
	}

	@Override
	protected void close() {
		Actions.disposeCreateKalistickCampaignDialog();
	}
}
