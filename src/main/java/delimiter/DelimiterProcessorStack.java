/*
 * Combines several delimiter rules for one character into one SymbolRule, keeping them sorted by
 * descending minimum length. The same character serves as both the opening and the closing
 * character. process and getDelimiterUse pass each call to the first rule whose minimum length
 * fits the count, and fall back to the first rule in the list.
 */
package delimiter;

import node.Node;
import parser.SymbolRule;

import java.util.LinkedList;
import java.util.ListIterator;

public final class DelimiterProcessorStack implements SymbolRule {

    public final char delimiterChar;

    /**
     * The smallest minimum length among the processors. It is updated only by appends at the tail,
     * and the tail always holds the smallest value.
     */
    public int minLength = 0;
    public final LinkedList<SymbolRule> processors = new LinkedList<>();

    public DelimiterProcessorStack(char delimiterChar) {
        this.delimiterChar = delimiterChar;
    }

    public void addProcessor(SymbolRule processor) {
        int numDelims = processor.getMinLength();
        ListIterator<SymbolRule> iterator = processors.listIterator();
        while (iterator.hasNext()) {
            SymbolRule p = iterator.next();
            int pNumDelims = p.getMinLength();
            // Example: with lengths [3, 1], adding 2 passes 3, stops at 1, steps back and inserts,
            // giving [3, 2, 1]. Adding another 1 would throw.
            if (numDelims > pNumDelims) {
                // Found where we want to insert it
                iterator.previous();
                iterator.add(processor);
                return;
            } else if (numDelims == pNumDelims) {
                throw new IllegalArgumentException("Cannot add two delimiter processors for char '" +
                        delimiterChar + "' and minimum length " + numDelims);
            }
        }
        processors.add(processor);
        minLength = numDelims;
    }

    @Override
    public char getClosingCharacter() {
        return delimiterChar;
    }

    @Override
    public int getMinLength() {
        return minLength;
    }

    @Override
    public void process(Node opener, Node closer, int delimiterUse) {
        findProcessor(delimiterUse).process(opener, closer, delimiterUse);
    }
    @Override
    public int getDelimiterUse(Delimiter opener, Delimiter closer) {
        return findProcessor(opener.length).getDelimiterUse(opener, closer);
    }

    /**
     * Searches from longest to shortest. With rules [3, 2, 1], a count of 2 picks the 2 rule, and
     * a count below every minimum gets the first, longest rule.
     */
    private SymbolRule findProcessor(int delimiterUse) {
        for (SymbolRule p : processors) {
            if (p.getMinLength() <= delimiterUse) {
                return p;
            }
        }
        // Should never happen
        return processors.getFirst();
    }

    @Override
    public char getOpeningCharacter() {
        return delimiterChar;
    }
}
