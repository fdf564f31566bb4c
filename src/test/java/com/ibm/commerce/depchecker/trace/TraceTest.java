/*
 * Tests that trace entries and sections reach a BufferTracer registered on a TraceController,
 * formatted by PayManagerFormatter. The Tracer writes through the controller, and the buffer is
 * read only after terminateTracing.
 */
package com.ibm.commerce.depchecker.trace;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TraceTest {
    @Test
    void entriesAndSectionsReachABufferTracerFormatted() throws Exception {
        TraceController controller = new TraceController();
        BufferTracer buffer = new BufferTracer(new PayManagerFormatter());
        controller.registerListener(buffer);
        Tracer tracer = new Tracer(controller);
        tracer.trace(new TraceEntry("plain", PayManagerFormatter.INFO));
        tracer.beginSectionMode("setup");
        tracer.trace(new TraceEntry("inside\nsecond line", PayManagerFormatter.DATA));
        tracer.endSection("setup");
        tracer.trace(new TraceEntry("failed", new IllegalStateException("boom"), PayManagerFormatter.ERROR));
        controller.terminateTracing();

        // Matches "[hh:mm:ss.mmm] " (15 characters) and the level bracket padded to 12 inside (15
        // characters). Continuation lines are therefore indented by 30 spaces.
        String time = "\\[\\d\\d:\\d\\d:\\d\\d\\.\\d\\d\\d\\] ";
        String pad = " ".repeat(30);
        // A section opens with two blank lines and a line of 15 stars, the name and 15 stars. It
        // closes with the same star line and one blank line.
        String expected = time + "\\[INFO        \\] plain\n"
            + "\n\n\\*{15} setup \\*{15}\n"
            + time + "\\[DATA        \\] inside\n" + pad + "second line\n"
            + "\\*{15} setup \\*{15}\n\n"
            + time + "\\[ERROR       \\] failed\n" + pad + "java.lang.IllegalStateException: boom\n"
            + pad + "\tat .*";
        // DOTALL lets ".*" cover the rest of the stack trace across lines. The buffer text is
        // shown if the match fails.
        assertTrue(buffer.getBuffer().matches("(?s)" + expected), buffer.getBuffer());
    }
}
