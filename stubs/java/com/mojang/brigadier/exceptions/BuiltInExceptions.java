// Stand-in for Brigadier's BuiltInExceptions: the parser's and dispatcher's own errors.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/**
 * Only eight of Brigadier's built-in error kinds exist here; the real class also has ones for
 * ints, floats, doubles, booleans, quoted strings and literals.
 */
public class BuiltInExceptions {
    private static SimpleCommandExceptionType simple(String text) { return new SimpleCommandExceptionType(new LiteralMessage(text)); }
    private static DynamicCommandExceptionType dynamic(String format) {
        return new DynamicCommandExceptionType(a -> new LiteralMessage(String.format(format, a)));
    }
    private static Dynamic2CommandExceptionType dynamic2(String format) {
        return new Dynamic2CommandExceptionType((a, b) -> new LiteralMessage(String.format(format, a, b)));
    }

    private final SimpleCommandExceptionType unknownCommand = simple("Unknown or incomplete command");
    private final SimpleCommandExceptionType unknownArgument = simple("Incorrect argument for command");
    private final SimpleCommandExceptionType expectedSeparator = simple("Expected whitespace to end one argument, but found trailing data");
    private final DynamicCommandExceptionType parseException = new DynamicCommandExceptionType(
            m -> new LiteralMessage("Could not parse command: " + (m instanceof com.mojang.brigadier.Message message ? message.getString() : m)));
    private final SimpleCommandExceptionType expectedLong = simple("Expected long");
    private final DynamicCommandExceptionType invalidLong = dynamic("Invalid long '%s'");
    private final Dynamic2CommandExceptionType longTooLow = dynamic2("Long must not be less than %s, found %s");
    private final Dynamic2CommandExceptionType longTooHigh = dynamic2("Long must not be more than %s, found %s");

    public SimpleCommandExceptionType dispatcherUnknownCommand() { return unknownCommand; }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return unknownArgument; }
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return expectedSeparator; }
    public DynamicCommandExceptionType dispatcherParseException() { return parseException; }
    public SimpleCommandExceptionType readerExpectedLong() { return expectedLong; }
    public DynamicCommandExceptionType readerInvalidLong() { return invalidLong; }
    public Dynamic2CommandExceptionType longTooLow() { return longTooLow; }
    public Dynamic2CommandExceptionType longTooHigh() { return longTooHigh; }
}
