package unnamed;

/**
 * Walks Fibonacci numbers downward. For maxLength 10 the constructor stops at 13 with previous 8,
 * and next() then gives 8, 5, 3, 2, 1.
 */
public final class FibonacciSequence {
	private int previous = 1;
	private int current = 1;


	// Moves up the sequence until it reaches at least maxLength.
	public FibonacciSequence(int maxLength) {
		while (this.current < maxLength) {
			this.current += this.previous;
			this.previous = this.current - this.previous;
		}
	}

	public final boolean isDone() {
		// After next() returns 1, isDone is true.
		return (this.current <= 1);
	}

	public final int next() {
		advance();

		return this.current;
	}

	// Steps one number down the sequence.
	private void advance() {
		this.previous = this.current - this.previous;
		this.current -= this.previous;
	}
}
