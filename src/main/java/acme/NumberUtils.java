package acme;

/**
 * A requirement's risk (a percent: its probability times its impact) as a risk level: 1 low (under 25),
 * 2 moderate (under 50), 3 high (under 75), 4 maximum.
 */
public class NumberUtils {

	public static Integer toRiskValue(int risk) {
		return (risk < 25) ? 1 : (risk < 50) ? 2 : (risk < 75) ? 3 : 4;
	}
}
