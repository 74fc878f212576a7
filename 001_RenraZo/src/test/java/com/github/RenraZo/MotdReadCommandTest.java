/*
 * Checks two behaviours of MotdReadCommand: isInteger accepts an optional sign followed by digits
 * but rejects a decimal point and an empty string, and execute with a sender that is not the
 * console makes no call on that sender.
 */
package com.github.RenraZo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.lang.reflect.Proxy;

import net.md_5.bungee.api.CommandSender;
import org.junit.jupiter.api.Test;

public class MotdReadCommandTest {

    @Test
    public void isIntegerTakesAnOptionalSignAndDigitsOnly() {
        assertTrue(MotdReadCommand.isInteger("-12"));
        assertTrue(MotdReadCommand.isInteger("+3"));
        assertFalse(MotdReadCommand.isInteger("1.5"));
        assertFalse(MotdReadCommand.isInteger(""));
    }

    @Test
    public void senderThatIsNotTheConsoleGetsNoReply() {
        // The proxy fails the test on any call to the sender, even toString, so the sender being
        // touched at all counts as a reply.
        CommandSender player = (CommandSender) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CommandSender.class}, (proxy, method, args) -> fail("the sender got " + method.getName()));
        new MotdReadCommand().execute(player, new String[]{"reload"});
    }
}
