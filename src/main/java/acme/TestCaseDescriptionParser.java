/*
 * Turns free text into named test cases with HTML step descriptions. parse() splits the padded
 * text on whitespace-delimited "testcase" keywords and, for each piece, takes the text before the
 * first delimited "do" as the title. The rest goes to parseClauses, which recursively cuts it at
 * the next "do", "check" or "and". Each cut text goes to appendClause with the current state, and
 * appendClause writes step lines and nested check lists through HtmlStepFormatter. The state and
 * the open-step and open-list flags are instance fields shared by these methods and reset for each
 * test case.
 */
package acme;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.type.descriptor.CNameAndDescriptionDescriptor;
import com.zenrano.xcommon.utils.CTextUtils;

import java.util.Vector;

/**
 * Parse text data for testcase creation Authorized samples: testcase foo1
 * testcase foo2 do bar testcase foo3 and blah testcase foo4 do bip and blip
 */
public class TestCaseDescriptionParser implements DefectTreeSource, IConstants {
    private short state = 0;
    private final String text;
    private String title;
    private StringBuffer descriptionBuffer;
    private Vector results;
    private boolean stepOpen = false;
    private boolean andOpen = false;

    /**
     * Build a TestCaseDescriptionParser instance
     *
     * @param text Testcase description text
     */
    public TestCaseDescriptionParser(String text) {
        // The padding lets the keyword regexes, which need whitespace on both sides, match a
        // keyword at the very start or end of the input.
        this.text = " " + text + " ";
    }

    /**
     * Parse a testcase description
     *
     * @return Testcase names and descriptions
     */
    public Vector parse() {
        this.results = new Vector();
        // Element 0 holds whatever precedes the first keyword, and the loop skips it by starting
        // at 1. For example, " testcase foo1 testcase foo2 do bar " splits into "", "foo1" and
        // "foo2 do bar ".
        String[] testCases = this.text.split("( |\n|\r|\t)testcase( |\n|\r|\t)");
        String testCase;
        String clauses;
        int index;

        if (testCases.length > 0) {
            for (int i = 1; i < testCases.length; i++) {
                this.stepOpen = false;
                this.andOpen = false;
                this.state = 0;
                testCase = testCases[i].trim();
                index = CTextUtils.indexOfRegex(testCase, "( |\n|\r|\t)do( |\n|\r|\t)");
                // A missing "do" becomes Integer.MAX_VALUE, so both substrings below use the full
                // length: the title is the whole piece and the clauses are empty.
                if (index < 0) {
                    index = Integer.MAX_VALUE;
                }
                this.title = testCase.substring(0, (index < Integer.MAX_VALUE ? index : testCase.length()));
                // With "foo2 do bar", index points at the space before "do", giving the title
                // "foo2" and, after trimming, the clauses "do bar".
                clauses = testCase.substring((index < Integer.MAX_VALUE ? index : testCase.length()), testCase.length()).trim();
                this.descriptionBuffer = new StringBuffer();
                this.descriptionBuffer.append(HtmlStepFormatter.beginTestCase());
                this.parseClauses(clauses);
                // Closes whatever the last clause left open, list before step, so the generated
                // tags nest correctly.
                if (this.andOpen) {
                    this.descriptionBuffer.append(HtmlStepFormatter.endAndList());
                    this.descriptionBuffer.append(HtmlStepFormatter.endAndItem());
                }
                if (this.stepOpen) {
                    this.descriptionBuffer.append(HtmlStepFormatter.endStep());
                }
                this.descriptionBuffer.append(HtmlStepFormatter.endTestCase());
                this.results.add(new CNameAndDescriptionDescriptor(this.title, descriptionBuffer.toString()));
            }
        }
        return this.results;
    }

    /**
     * Parse testcase clauses...
     *
     * @param testCase Testcase description
     */
    private void parseClauses(String testCase) {
        String nextClause;
        int doIndex;
        int checkIndex;
        int andIndex;
        int minIndex;
        int rightBoundRef = 0;
        doIndex = CTextUtils.indexOfRegex(testCase, "^do( |\n|\r|\t)|( |\n|\r|\t)do( |\n|\r|\t)");
        checkIndex = CTextUtils.indexOfRegex(testCase, "^check( |\n|\r|\t)|( |\n|\r|\t)check( |\n|\r|\t)");
        andIndex = CTextUtils.indexOfRegex(testCase, "^and( |\n|\r|\t)|( |\n|\r|\t)and( |\n|\r|\t)");
        // let's start with a "do" clause, if any
        if (doIndex < 0) {
            doIndex = Integer.MAX_VALUE;
        }
        if (checkIndex < 0) {
            checkIndex = Integer.MAX_VALUE;
        }
        if (andIndex < 0) {
            andIndex = Integer.MAX_VALUE;
        }
        // A leading keyword only sets the state (do to 1, check to 2, and leaves it unchanged) and
        // skips the keyword plus one character. For example, "do bar check x" sets state 1 and
        // recurses on "bar check x", which appends "bar" as a step and then recurses on " check
        // x".
        if (doIndex == rightBoundRef) {
            this.state = 1;
            minIndex = "do".length() + 1;
            rightBoundRef = Math.min(checkIndex, andIndex) - minIndex;
        } else if (checkIndex == rightBoundRef) {
            this.state = 2;
            minIndex = "check".length() + 1;
            rightBoundRef = Math.min(doIndex, andIndex) - minIndex;
        } else if (andIndex == rightBoundRef) {
            minIndex = "and".length() + 1;
            rightBoundRef = Math.min(doIndex, checkIndex) - minIndex;
        } else {
            // When no keyword leads, the text up to the nearest keyword is appended with the
            // current state. With no keyword at all, the whole text is appended and the recursion
            // stops.
            minIndex = Math.min(Math.min(doIndex, checkIndex), andIndex);
            if (minIndex >= Integer.MAX_VALUE) {
                this.appendClause(testCase, 0, testCase.length(), this.state);
                return;
            }
            this.appendClause(testCase, 0, minIndex, this.state);
        }
        // In the keyword branches minIndex is the keyword length plus one; in the last branch it
        // is the position of the nearest keyword, so the next call starts at that keyword.
        nextClause = testCase.substring(minIndex);
        if (nextClause.length() > 0) {
            this.parseClauses(nextClause);
        }
    }

    /**
     * Append a clause to the test case description
     *
     * @param testCase Clause
     * @param begIndex Initial clause description index
     * @param endIndex Ending clause description index
     * @param type Clause type:
     * <UL>
     * <LI>1=do</LI>
     * <LI>2=check</LI>
     * </UL>
     */
    private void appendClause(String testCase, int begIndex, int endIndex, short type) {
        // State 0, which covers text before any do or check, matches neither case and is dropped.
        switch (type) {
            case 1:
                // A new do closes any open check list and step before opening its own step.
                if (this.andOpen) {
                    this.descriptionBuffer.append(HtmlStepFormatter.endAndList());
                    this.descriptionBuffer.append(HtmlStepFormatter.endAndItem());
                    this.andOpen = false;
                }
                if (this.stepOpen) {
                    this.descriptionBuffer.append(HtmlStepFormatter.endStep());
                    this.stepOpen = false;
                }
                this.descriptionBuffer.append(HtmlStepFormatter.stepLine(testCase.substring(begIndex, endIndex).trim()));
                this.stepOpen = true;
                break;
            case 2:
                // A check with no preceding step gets a "-" placeholder step. The first check in a
                // run also opens the list and writes a result line for a StepResult of code 0;
                // later checks only add lines.
                if (!this.stepOpen) {
                    this.descriptionBuffer.append(HtmlStepFormatter.stepLine("-"));
                    this.stepOpen = true;
                }
                if (!this.andOpen) {
                    this.descriptionBuffer.append(HtmlStepFormatter.beginAndList());
                    this.descriptionBuffer.append(HtmlStepFormatter.resultLine(new StepResult((short) 0)));
                }
                this.descriptionBuffer.append(HtmlStepFormatter.andLine(testCase.substring(begIndex, endIndex).trim()));
                this.andOpen = true;
                break;
        }
    }
}
