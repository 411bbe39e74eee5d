package com.zerog.ia.api.pub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;

/** Stand-in for the installer engine's console service: prints to standard output, reads standard input. */
public class ConsoleUtils {
    private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

    /** Prints the prompt and returns the line typed; "" at the end of input. */
    public String promptAndGetValue(String prompt, boolean unused) {
        System.out.print(prompt);
        System.out.flush();
        try {
            String line = in.readLine();
            return line == null ? "" : line;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void wprintln(String text) {
        System.out.println(text);
    }

    public void wprint(String text) {
        System.out.print(text);
    }
}
