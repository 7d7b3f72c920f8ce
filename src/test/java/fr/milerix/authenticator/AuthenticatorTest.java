/*
 * Runs the Authenticator plugin end to end on a StandInServer: each test starts with the
 * plugins/Authenticator folder emptied and a newly loaded server, then joins players, types
 * commands and fires events. Each check looks at the last message a sender received, at whether an
 * event came back cancelled, or at data.yml read again from disk. Expected replies are rebuilt
 * from the plugin's own messages.yml through message(), so they follow edits to that file rather
 * than fixed text.
 */
package fr.milerix.authenticator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.StandInServer;
import org.bukkit.StandInServer.Sender;
import org.bukkit.StandInServer.StandInPlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AuthenticatorTest {
    private static final File folder = new File("plugins/Authenticator");
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        // Deletes only the files directly inside, since File.delete fails on a folder that still
        // has content. listFiles gives null when the folder does not exist yet, as on a first run.
        // Emptying the folder makes the plugin copy its defaults again.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        this.server = new StandInServer();
        this.server.load();
    }

    /**
     * Not kept in a field: each call asks JavaPlugin.getPlugin again, including after
     * server.reload() has made a new instance.
     */
    private Authenticator plugin() {
        return JavaPlugin.getPlugin(Authenticator.class);
    }

    /**
     * Replaces only & with § and %auth_prefix% with the config's pluginPrefix. Other placeholders
     * stay for the caller: register.passwordLengthMessage still holds %auth_minimumPasswordLength%
     * until a test puts 6 in. A key missing from messages.yml makes getString null, and this then
     * throws NullPointerException.
     */
    private String message(String key) {
        return plugin().getMessages().getString(key).replace("&", "§").replace("%auth_prefix%", plugin().getCustomConfig().getString("pluginPrefix"));
    }

    /**
     * Returns the sender's latest message, not one tied to this command. If the command sends
     * nothing, an older message comes back, and a sender with no messages at all throws
     * IndexOutOfBoundsException.
     */
    private String said(Sender sender, String line) {
        this.server.command(sender, line);
        return sender.messages.get(sender.messages.size() - 1);
    }

    /**
     * Permissions are granted before registering so they apply from the start. Every player made
     * here uses secret1, the join prompt is messages[0] and the register reply is messages[1],
     * which later index checks count from.
     */
    private StandInPlayer registered(String name, String... permissions) {
        this.server.join(name);
        StandInPlayer player = this.server.player(name);
        player.permissions.addAll(List.of(permissions));
        this.server.command(player, "/register secret1 secret1");
        return player;
    }

    private boolean cancelled(Event event) {
        this.server.callEvent(event);
        return ((Cancellable) event).isCancelled();
    }

    /**
     * Reads data.yml from disk on every call, so a passing check means the plugin wrote the file,
     * not just changed values in memory.
     */
    private FileConfiguration data() {
        return YamlConfiguration.loadConfiguration(new File(folder, "data.yml"));
    }

    @Test
    void startCopiesTheDefaultFilesAndKeepsOnesAlreadyThere() throws Exception {
        for (String name : new String[] {"register", "login", "unregister", "newpassword", "bypass"}) {
            assertNotNull(this.server.getPluginCommand(name).getExecutor());
        }
        assertTrue(new File(folder, "messages.yml").exists());
        assertTrue(new File(folder, "data.yml").exists());
        // config.yml was already copied at start. Overwriting it by hand and reloading must give
        // 3, so an existing file is read, not replaced by the default.
        Files.writeString(new File(folder, "config.yml").toPath(), "minimumPasswordLength: 3\n");
        this.server.reload();
        assertEquals(3, plugin().getCustomConfig().getInt("minimumPasswordLength"));
    }

    @Test
    void registerSavesThePasswordAndLogsIn() {
        StandInPlayer alice = registered("alice");
        // Index 1 because messages[0] is the prompt sent on join; the confirmation has the
        // password in place of %auth_password%. The move below then shows that registering also
        // logs the player in.
        assertEquals(message("register.confirmMessage").replace("%auth_password%", "secret1"), alice.messages.get(1));
        assertEquals("secret1", data().getString("alice.password"));
        assertFalse(cancelled(new PlayerMoveEvent(alice)));
    }

    @Test
    void registerRefusals() {
        this.server.join("bob");
        StandInPlayer bob = this.server.player("bob");
        // A mismatched confirmation and a missing one both give the syntax reply; abc is under the
        // default minimum of 6; azerty is refused as forbidden. None of these stores a password.
        assertEquals(message("register.registerSyntax"), said(bob, "/register secret1 secret2"));
        assertEquals(message("register.registerSyntax"), said(bob, "/register secret1"));
        assertEquals(message("register.passwordLengthMessage").replace("%auth_minimumPasswordLength%", "6"), said(bob, "/register abc abc"));
        assertEquals(message("register.forbiddenPasswords"), said(bob, "/register azerty azerty"));
        assertNull(data().getString("bob.password"));
        assertEquals(message("register.passwordAlreadySaved"), said(registered("alice"), "/register secret2 secret2"));
        assertEquals(message("general.notConsoleMessage"), said(this.server.console, "/register secret1 secret1"));
    }

    @Test
    void loginWithTheRightPassword() {
        registered("alice");
        // Quitting and joining again gives a registered player who is logged out. player() returns
        // the same StandInPlayer, so its message list keeps the earlier entries.
        this.server.quit("alice");
        this.server.join("alice");
        StandInPlayer alice = this.server.player("alice");
        assertEquals(message("login.loginConfirmMessage"), said(alice, "/login secret1"));
        assertFalse(cancelled(new PlayerMoveEvent(alice)));
    }

    @Test
    void loginRefusals() {
        registered("alice");
        this.server.quit("alice");
        this.server.join("alice");
        StandInPlayer alice = this.server.player("alice");
        assertEquals(message("login.falsePasswordMessage"), said(alice, "/login secret2"));
        assertEquals(message("login.loginSyntax"), said(alice, "/login secret1 secret1"));
        this.server.join("bob");
        assertEquals(message("login.notRegisterMessage"), said(this.server.player("bob"), "/login secret1"));
        assertEquals(message("general.notConsoleMessage"), said(this.server.console, "/login secret1"));
    }

    @Test
    void unregisterRemovesTheDataAndLogsOut() {
        // Only alice is granted authenticator.unregister. The console needs no grant, since
        // Sender.hasPermission always returns true.
        StandInPlayer alice = registered("alice", "authenticator.unregister");
        StandInPlayer bob = registered("bob");
        assertEquals(message("unregister.unregisterConfirmMessage"), said(alice, "/unregister secret1"));
        assertEquals(message("unregister.unregisterAdminConfirmMessage").replace("%auth_targetName%", "bob"), said(this.server.console, "/unregister admin bob"));
        assertFalse(data().contains("alice"));
        assertFalse(data().contains("bob"));
        // Both moves are cancelled, so removing an account logs its player out, including an
        // account removed by the console.
        assertTrue(cancelled(new PlayerMoveEvent(alice)));
        assertTrue(cancelled(new PlayerMoveEvent(bob)));
    }

    @Test
    void unregisterRefusals() {
        StandInPlayer alice = registered("alice", "authenticator.unregister");
        StandInPlayer bob = registered("bob");
        assertEquals(message("unregister.falsePasswordMessage"), said(alice, "/unregister secret2"));
        // bob's password is right, so this refusal comes from his lack of the permission.
        assertEquals(message("general.notPermissionMessage"), said(bob, "/unregister secret1"));
        assertEquals(message("unregister.notRegisterMessage").replace("%auth_targetName%", "carol"), said(this.server.console, "/unregister admin carol"));
        assertEquals(message("unregister.unregisterAdminSyntax"), said(this.server.console, "/unregister secret1"));
        assertEquals("secret1", data().getString("alice.password"));
        assertEquals("secret1", data().getString("bob.password"));
    }

    @Test
    void newpasswordReplacesThePassword() {
        StandInPlayer alice = registered("alice", "authenticator.newpassword");
        // The player form takes old, new and confirm. The admin form in the next check takes a
        // target, new and confirm, with no old password.
        assertEquals(message("newpassword.newPasswordConfirmMessage").replace("%auth_password%", "secret2"), said(alice, "/newpassword secret1 secret2 secret2"));
        assertEquals("secret2", data().getString("alice.password"));
        assertEquals(message("newpassword.newPasswordAdminConfirmMessage").replace("%auth_password%", "secret3").replace("%auth_targetName%", "alice"), said(this.server.console, "/newpassword admin alice secret3 secret3"));
        assertEquals("secret3", data().getString("alice.password"));
    }

    @Test
    void newpasswordRefusals() {
        StandInPlayer alice = registered("alice", "authenticator.newpassword");
        StandInPlayer bob = registered("bob");
        assertEquals(message("newpassword.falseOldPasswordMessage"), said(alice, "/newpassword secret2 secret3 secret3"));
        assertEquals(message("newpassword.newPasswordSyntax"), said(alice, "/newpassword secret1 secret2 secret3"));
        assertEquals(message("newpassword.passwordLengthMessage").replace("%auth_minimumPasswordLength%", "6"), said(alice, "/newpassword secret1 abc abc"));
        assertEquals(message("newpassword.forbiddenPasswords"), said(alice, "/newpassword secret1 azerty azerty"));
        assertEquals(message("newpassword.notRegisterMessage").replace("%auth_targetName%", "carol"), said(this.server.console, "/newpassword admin carol secret2 secret2"));
        assertEquals(message("general.notPermissionMessage"), said(bob, "/newpassword secret1 secret2 secret2"));
        assertEquals(message("newpassword.newPasswordAdminSyntax"), said(this.server.console, "/newpassword secret1 secret2 secret2"));
        assertEquals("secret1", data().getString("alice.password"));
        assertEquals("secret1", data().getString("bob.password"));
    }

    @Test
    void bypassTurnsOnAndOff() {
        StandInPlayer alice = registered("alice", "authenticator.bypass");
        assertEquals(message("bypass.bypassEnableMessage"), said(alice, "/bypass on"));
        // The flag is stored as the string on or off under the player's name.
        assertEquals("on", data().getString("alice.bypass"));
        assertEquals(message("bypass.bypassDisableMessage"), said(alice, "/bypass off"));
        assertEquals("off", data().getString("alice.bypass"));
    }

    @Test
    void bypassRefusals() {
        StandInPlayer alice = registered("alice", "authenticator.bypass");
        assertEquals(message("bypass.bypassSyntax"), said(alice, "/bypass maybe"));
        assertEquals(message("general.notPermissionMessage"), said(registered("bob"), "/bypass on"));
        // This off was written when bob joined, and the refused command left it unchanged.
        assertEquals("off", data().getString("bob.bypass"));
    }

    @Test
    void joinBlanksTheMessageAndPrompts() {
        assertEquals("", this.server.join("alice").getJoinMessage());
        StandInPlayer alice = this.server.player("alice");
        assertEquals("off", data().getString("alice.bypass"));
        assertEquals(message("register.registerSyntax"), alice.messages.get(0));
        this.server.command(alice, "/register secret1 secret1");
        this.server.quit("alice");
        this.server.join("alice");
        // messages[1] is the register reply, so messages[2] is the prompt from the second join,
        // now asking for a login.
        assertEquals(message("login.loginSyntax"), alice.messages.get(2));
    }

    @Test
    void joinWithBypassOnLogsIn() {
        StandInPlayer alice = registered("alice", "authenticator.bypass");
        this.server.command(alice, "/bypass on");
        this.server.quit("alice");
        this.server.join("alice");
        // Index 0 is the join prompt, 1 the register reply, 2 bypass enabled and 3 the login
        // confirmation sent on rejoin in place of a prompt.
        assertEquals(message("login.loginConfirmMessage"), alice.messages.get(3));
        assertFalse(cancelled(new PlayerMoveEvent(alice)));
    }

    @Test
    void guardCancelsUntilLoggedIn() {
        this.server.join("alice");
        StandInPlayer alice = this.server.player("alice");
        assertTrue(cancelled(new PlayerMoveEvent(alice)));
        assertTrue(cancelled(new AsyncPlayerChatEvent(alice, "hello")));
        assertTrue(cancelled(new BlockBreakEvent(alice)));
        assertTrue(cancelled(new BlockPlaceEvent(alice)));
        // Blocked before its executor runs, because command() returns early when the preprocess
        // event is cancelled.
        assertTrue(this.server.command(alice, "/bypass on").isCancelled());
        // /login unregister is blocked while /login secret1 passes, so more than the first word
        // decides what the guard lets through.
        assertTrue(this.server.command(alice, "/login unregister").isCancelled());
        assertFalse(this.server.command(alice, "/login secret1").isCancelled());
        assertFalse(this.server.command(alice, "/register secret1 secret1").isCancelled());
        assertFalse(cancelled(new PlayerMoveEvent(alice)));
        assertFalse(cancelled(new AsyncPlayerChatEvent(alice, "hello")));
        assertFalse(cancelled(new BlockBreakEvent(alice)));
        assertFalse(cancelled(new BlockPlaceEvent(alice)));
        // After registering, the guard lets every action through. For /bypass on this only means
        // the preprocess event is not cancelled, since alice was granted no permissions.
        assertFalse(this.server.command(alice, "/bypass on").isCancelled());
    }

    @Test
    void quitBlanksTheMessageAndLogsOut() {
        StandInPlayer alice = registered("alice");
        assertEquals("", this.server.quit("alice").getQuitMessage());
        this.server.join("alice");
        // The login prompt from the rejoin is at messages[2], and the move is cancelled, so
        // quitting logged alice out.
        assertEquals(message("login.loginSyntax"), alice.messages.get(2));
        assertTrue(cancelled(new PlayerMoveEvent(alice)));
    }

    @Test
    void reloadLogsInOnlyPlayersWithBypassOn() throws Exception {
        StandInPlayer alice = registered("alice", "authenticator.bypass");
        StandInPlayer carol = registered("carol");
        StandInPlayer bob = registered("bob");
        this.server.command(alice, "/bypass on");
        this.server.command(this.server.console, "/unregister admin carol");
        // reload clears the handlers and enables a new plugin instance while all three players
        // stay in the online list.
        this.server.reload();
        // Index 2 shows that the admin removal sent carol nothing; after reload she gets the login
        // prompt, as bob does.
        assertEquals(message("login.loginSyntax"), carol.messages.get(2));
        // Index 0 is the join prompt, 1 the register reply, 2 bypass enabled and 3 the login
        // confirmation from the reload.
        assertEquals(message("login.loginConfirmMessage"), alice.messages.get(3));
        assertEquals(message("login.loginSyntax"), bob.messages.get(2));
        assertFalse(cancelled(new PlayerMoveEvent(alice)));
        assertTrue(cancelled(new PlayerMoveEvent(bob)));
    }

    @Test
    void filesAreSavedAndReadAgain() throws Exception {
        // Set only in memory; the data() check below passes only if saveFiles wrote it.
        plugin().getData().set("carol.password", "secret1");
        plugin().saveFiles();
        assertEquals("secret1", data().getString("carol.password"));
        Path config = new File(folder, "config.yml").toPath();
        Path messages = new File(folder, "messages.yml").toPath();
        // Both edits are text replacements, so they change nothing unless the default files
        // contain exactly minimumPasswordLength: 6 and must be at least; the assertions below
        // would then fail.
        Files.writeString(config, Files.readString(config).replace("minimumPasswordLength: 6", "minimumPasswordLength: 10"));
        Files.writeString(messages, Files.readString(messages).replace("must be at least", "needs"));
        plugin().reloadFiles();
        this.server.join("alice");
        String said = said(this.server.player("alice"), "/register secret1 secret1");
        assertEquals(message("register.passwordLengthMessage").replace("%auth_minimumPasswordLength%", "10"), said);
        assertTrue(said.contains("needs"));
        assertEquals("secret1", plugin().getData().getString("carol.password"));
    }
}
