/*
 * Runs decoding on its own thread while callers exchange buffers with it under one shared lock. A
 * caller takes a free input buffer, fills it and queues it. The decode thread waits until a queued
 * input and a free output both exist, decodes outside the lock, then queues the output for
 * dequeueOutputBuffer. Free buffers live in two arrays used as stacks, with count fields marking
 * their tops. A decode error is stored, ends the thread, and is rethrown by every later dequeue or
 * queue call.
 */
package app.media.codec;

import com.google.android.exoplayer2.decoder.DecoderException;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

import java.util.ArrayDeque;

import util.Checks;

public abstract class SimpleDecoder<I extends DecoderInputBuffer, O extends DecoderOutputBuffer, E extends DecoderException> implements Decoder<I, O, E> {
    private I inputBuffer;
    private E exception;
    private boolean flushed;
    private boolean released;
    private int skippedOutputBuffers;
    private final Object lock = new Object();
    private final ArrayDeque<I> queuedInputBuffers = new ArrayDeque<>();
    private final ArrayDeque<O> queuedOutputBuffers = new ArrayDeque<>();
    /**
     * Entries below availableInputBufferCount are free. With 3 buffers and count 3, a dequeue
     * returns index 2 and leaves count 2.
     */
    private final I[] availableInputBuffers;
    private int availableInputBufferCount;
    private final O[] availableOutputBuffers;
    private int availableOutputBufferCount;
    private final Thread decodeThread;

    protected abstract E decode(I input, O output, boolean reset);

    /**
     * createInputBuffer and createOutputBuffer run inside this constructor, so they run before any
     * subclass constructor body. The decode thread starts last, after both stacks are full.
     */
    protected SimpleDecoder(I[] inputBuffers, O[] outputBuffers) {
        this.availableInputBuffers = inputBuffers;
        this.availableInputBufferCount = inputBuffers.length;
        for (int i = 0; i < this.availableInputBufferCount; i++) {
            this.availableInputBuffers[i] = createInputBuffer();
        }
        this.availableOutputBuffers = outputBuffers;
        this.availableOutputBufferCount = outputBuffers.length;
        for (int i = 0; i < this.availableOutputBufferCount; i++) {
            this.availableOutputBuffers[i] = createOutputBuffer();
        }
        Thread thread = new Thread("ExoPlayer:SimpleDecoder") {
            @Override
            public void run() {
                SimpleDecoder.this.runDecodeLoop();
            }
        };
        this.decodeThread = thread;
        thread.start();
    }

    /**
     * Allowed only while every input buffer is free, with none held by a caller or queued, because
     * it walks the whole array.
     */
    protected final void setInputBufferSize(int size) {
        Checks.checkState(this.availableInputBufferCount == this.availableInputBuffers.length);
        for (I buffer : this.availableInputBuffers) {
            buffer.t(size);
        }
    }

    @Override
    public final I dequeueInputBuffer() throws E {
        I buffer;
        synchronized (this.lock) {
            maybeThrowException();
            // Only one input buffer may be held at a time; it must be queued or flushed before the
            // next dequeue.
            Checks.checkState(this.inputBuffer == null);
            int count = this.availableInputBufferCount;
            // With no free buffer the caller gets null and inputBuffer stays null, so a retry
            // passes the check above.
            if (count == 0) {
                buffer = null;
            } else {
                I[] buffers = this.availableInputBuffers;
                int index = count - 1;
                this.availableInputBufferCount = index;
                buffer = buffers[index];
            }
            this.inputBuffer = buffer;
        }
        return buffer;
    }

    @Override
    public final void queueInputBuffer(I buffer) throws E {
        synchronized (this.lock) {
            maybeThrowException();
            // Accepts only the buffer last handed out; clearing inputBuffer allows the next
            // dequeue.
            Checks.checkArgument(buffer == this.inputBuffer);
            this.queuedInputBuffers.addLast(buffer);
            maybeNotifyDecodeLoop();
            this.inputBuffer = null;
        }
    }

    @Override
    public final O dequeueOutputBuffer() throws E {
        synchronized (this.lock) {
            maybeThrowException();
            // Returns null instead of waiting when no output is ready; outputs come out in decode
            // order.
            if (this.queuedOutputBuffers.isEmpty()) {
                return null;
            }
            return this.queuedOutputBuffers.removeFirst();
        }
    }

    /**
     * A newly free output may be the only thing the decode thread was waiting for, so it is
     * notified.
     */
    protected void returnOutputBuffer(O buffer) {
        synchronized (this.lock) {
            releaseOutputBuffer(buffer);
            maybeNotifyDecodeLoop();
        }
    }

    @Override
    public final void flush() {
        synchronized (this.lock) {
            // flushed makes the next decodeOne pass reset as true, and makes a decode already
            // running drop its output. A stored exception is not cleared here.
            this.flushed = true;
            this.skippedOutputBuffers = 0;
            I buffer = this.inputBuffer;
            if (buffer != null) {
                releaseInputBuffer(buffer);
                this.inputBuffer = null;
            }
            while (!this.queuedInputBuffers.isEmpty()) {
                releaseInputBuffer(this.queuedInputBuffers.removeFirst());
            }
            while (!this.queuedOutputBuffers.isEmpty()) {
                // Queued outputs go back through each buffer's own releaseOutputBuffer, not
                // straight onto the free stack.
                this.queuedOutputBuffers.removeFirst().releaseOutputBuffer();
            }
        }
    }

    @Override
    public void release() {
        synchronized (this.lock) {
            // notify wakes the decode thread from its wait. join then blocks until any running
            // decode finishes and the loop exits. An interrupt during join is re-flagged on the
            // current thread instead of being thrown.
            this.released = true;
            this.lock.notify();
        }
        try {
            this.decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected abstract E createUnexpectedException(Throwable cause);

    protected abstract I createInputBuffer();

    protected abstract O createOutputBuffer();

    /**
     * Decoding needs both a queued input and a free output; lacking either, the decode thread
     * keeps waiting.
     */
    private boolean canDecode() {
        return !this.queuedInputBuffers.isEmpty() && this.availableOutputBufferCount > 0;
    }

    /**
     * Pushes onto the free stack with no bounds check, so each buffer must be returned only once.
     */
    private void releaseOutputBuffer(O buffer) {
        buffer.k();
        O[] buffers = this.availableOutputBuffers;
        int index = this.availableOutputBufferCount;
        this.availableOutputBufferCount = index + 1;
        buffers[index] = buffer;
    }

    private void releaseInputBuffer(I buffer) {
        buffer.k();
        I[] buffers = this.availableInputBuffers;
        int index = this.availableInputBufferCount;
        this.availableInputBufferCount = index + 1;
        buffers[index] = buffer;
    }

    private void maybeNotifyDecodeLoop() {
        if (canDecode()) {
            this.lock.notify();
        }
    }

    private void maybeThrowException() throws E {
        E e = this.exception;
        if (e != null) {
            throw e;
        }
    }

    /**
     * Repeats decodeOne until it returns false, which happens after release or a stored error. An
     * interrupted wait surfaces as an IllegalStateException on the decode thread.
     */
    private void runDecodeLoop() {
        try {
            while (decodeOne()) {
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean decodeOne() throws InterruptedException {
        boolean reset;
        I input;
        O output;
        E decoderException;
        synchronized (this.lock) {
            // Waiting in a loop covers spurious wakeups and notifications sent before decoding is
            // possible.
            while (!this.released && !canDecode()) {
                this.lock.wait();
            }
            if (this.released) {
                return false;
            }
            input = this.queuedInputBuffers.removeFirst();
            O[] buffers = this.availableOutputBuffers;
            int index = this.availableOutputBufferCount - 1;
            this.availableOutputBufferCount = index;
            output = buffers[index];
            // Reading and clearing flushed in one locked step means a flush made before this point
            // resets the decoder exactly once.
            reset = this.flushed;
            this.flushed = false;
        }
        // Decoding happens outside the lock so callers are not blocked meanwhile.
        if (input.p()) {
            // When input.p() is true, the output only gets i(4) and decode is not called.
            output.i(4);
        } else {
            if (input.o()) {
                output.i(Integer.MIN_VALUE);
            }
            // RuntimeException and OutOfMemoryError are turned into an E by
            // createUnexpectedException, so every failure follows the same path.
            try {
                decoderException = decode(input, output, reset);
            } catch (RuntimeException e) {
                decoderException = createUnexpectedException(e);
            } catch (OutOfMemoryError e2) {
                decoderException = createUnexpectedException(e2);
            }
            if (decoderException != null) {
                // The error is stored under the lock so maybeThrowException sees it, and the loop
                // stops.
                synchronized (this.lock) {
                    this.exception = decoderException;
                }
                return false;
            }
        }
        synchronized (this.lock) {
            // flushed set again here means flush ran during the decode, so this output is dropped.
            if (this.flushed) {
                output.releaseOutputBuffer();
            } else if (output.o()) {
                this.skippedOutputBuffers++;
                output.releaseOutputBuffer();
            } else {
                output.skippedOutputBufferCount = this.skippedOutputBuffers;
                this.skippedOutputBuffers = 0;
                this.queuedOutputBuffers.addLast(output);
            }
            // The input goes back on the free stack on every path that reaches this block.
            releaseInputBuffer(input);
        }
        return true;
    }
}
