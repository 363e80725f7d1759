/*
 * Checks through the container's userService bean that the advice wraps each call exactly once,
 * and that addAll commits or rolls back as one unit. Each test starts from an empty user table.
 */
package bw.tonysong.framework.aop;

import bw.song.entity.User;
import bw.song.service.UserService;
import bw.tonysong.framework.ioc.ApplicationContext;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import static org.junit.Assert.*;

/**
 * Advice and @Transaction around the example's user service, through the container and the MariaDB that .ci/run starts.
 */
public class AopHandlerTest {
    /**
     * The bean comes back as an interface proxy, so it can only be used through UserService.
     */
    private final UserService userService = (UserService) new ApplicationContext().getBean("userService");

    @Before
    public void emptyTable() {
        // Emptied through the proxied service, so each delete also prints the advice lines; these
        // appear before any output is captured.
        for (User user : userService.list()) {
            userService.delete(user.getId());
        }
    }

    private static User user(String name) {
        User user = new User();
        user.setName(name);
        return user;
    }

    @Test
    public void adviceRunsBeforeAndAfterTheCall() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // An autoflushing stream captures the lines printed during the call, and the original
        // stream is restored in finally.
        System.setOut(new PrintStream(printed, true));
        try {
            assertEquals(1, userService.add(user("a")));
        } finally {
            System.setOut(out);
        }
        // %n matches the line separator that println uses; exactly one before line and one after
        // line are expected.
        assertEquals(String.format("LogAspect before userService%nLogAspect after userService%n"), printed.toString());
    }

    @Test
    public void transactionRollsBackWhenASecondWriteFails_commitsOtherwise() {
        try {
            // The second insert, with a null name, is expected to fail in the database, and the
            // rollback must then remove the first row too.
            userService.addAll(Arrays.asList(user("a"), user(null)));
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("GenericDao执行sql出错"));
        }
        assertTrue(userService.list().isEmpty());

        // With no failure, both rows commit and the result adds up the two update counts.
        assertEquals(2, userService.addAll(Arrays.asList(user("b"), user("c"))));
        assertEquals(2, userService.list().size());
    }
}
