/*
 * Tracks progress as a current value against a total, together with a stored start value and a
 * status message. updateCurrent and addProgress rebuild the message through AppContext.terms after
 * each change. They pick the running text while current is below total, and the terminated text
 * once current reaches or passes it. The plain setters and increaseTotal leave the message as it
 * was.
 */
package acme;

/**
 * Progress Counter class
 */
public class ProgressCounter {
    private long total, current, start;
    private String message;

    public ProgressCounter() {
        // Defaults to a range of 0 to 100, with current at 0 and an empty message.
        this(0, 100, 0, "");
    }

    public ProgressCounter(long beg, long end, long cur, String message) {
        this.start = beg;
        this.total = end;
        this.current = cur;
        this.message = message;
    }

    @Override
    public String toString() {
        return (this.current + "/" + this.total + " (" + this.message + ")");
    }

    public void updateCurrent(long pCurrent) {
        this.current = pCurrent;
        // Example with total 10: a current of 9 yields the running message, while 10 or 11 yields
        // the terminated one.
        if (this.current < this.total) {
            message = AppContext.terms.getTerm("thread.message.Running_testcase", "" + this.current, "" + this.total);
        } else {
            message = AppContext.terms.getTerm("thread.message.Terminated_test_campaign", "" + this.current, "" + this.total);
        }
    }

    public void addProgress(long pLength) {
        this.current += pLength;
        if (this.current < this.total) {
            message = AppContext.terms.getTerm("thread.message.Running_testcase", "" + this.current, "" + this.total);
        } else {
            message = AppContext.terms.getTerm("thread.message.Terminated_test_campaign", "" + this.current, "" + this.total);
        }
    }

    public long getTotal() {
        return (this.total);
    }

    public long getStart() {
        return (this.start);
    }

    public long getCurrent() {
        return (this.current);
    }

    public String getMessage() {
        return (this.message);
    }

    public void setTotal(long pLength) {
        this.total = pLength;
    }

    public void setStart(long pLength) {
        this.start = pLength;
    }

    public void setCurrent(long pLength) {
        this.current = pLength;
    }

    public void increaseTotal(int pIncreaseLength) {
        this.total += pIncreaseLength;
    }
}
