/*
 * Handles a command for a CommandSender by choosing one of a fixed set of outcomes. A sender that
 * is not a Player gets a single built string. A Player with no arguments gets a block of strings
 * that includes values read from the Main instance's PluginDescriptionFile. A Player with
 * arguments gets one of four branches picked from the first argument, each gated by a boolean
 * check on the player, or else a fallback string. Every external call goes through a private
 * static wrapper that links a CallSite on first use and caches it, or its LinkageError, in a fixed
 * slot of Linkage.cells; bootstrap resolves sites from the static tables, which the static
 * initializer must build in order: ints, parts, strings, then names and classes.
 */
package jp.draravik.ig;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Registered as a Bukkit CommandExecutor, so the server calls onCommand. The class keeps no
 * instance state: every table and linkage cache is static and shared by all instances and threads.
 */
public class Commands implements CommandExecutor{

    /**
     * Field types that bootstrap looks up by the numeric third field of a names entry. Slot 0
     * holds String, slot 1 holds XSound and slot 2 holds Main, so a field spec must use an index
     * from 0 to 2.
     */
    private static Class[] classes;
    /**
     * Constant table that nearly every expression indexes through. Entries 0, 1 and 6 hold 0, 1
     * and 2, and entry 8 holds 3. From entry 9 on, ints[k] equals k minus 5; for example, ints[30]
     * is 25 and ints[57] is 52. Entries 3, 4, 5 and 7 hold the four switch labels of onCommand.
     */
    private static int[] ints;
    /**
     * Pieces that initParts cuts from the source file name. They are read only by initStrings,
     * which sets this field to null when it finishes, so nothing may read it after class
     * initialization.
     */
    private static String[] parts;
    /**
     * Holds 52 entries, indices 0 to 51. onCommand reads entries 0 to 24, bootstrap uses entry 25
     * as its field delimiter, and initNames copies entries 26 to 51 into names. Entries whose
     * decryption fails are null.
     */
    private static String[] strings;
    /**
     * Holds 26 link specifications, indexed by the call-site name that bootstrap parses as an
     * integer. Each entry is split into owner class, member name, descriptor or field-type index,
     * and a kind field.
     */
    private static String[] names;

    static {
        // Must run first, because every other initializer and every later lookup indexes through
        // ints.
        Commands.initInts();
        // Must run before initStrings, which decodes its first nine entries from parts and then
        // discards the array.
        Commands.initParts();
        // Must run before initNames, which copies strings 26 to 51 into names.
        Commands.initStrings();
        // Runs last. Once the static block finishes, bootstrap can resolve any site.
        Commands.initNames();
    }

    // Resolves a call site from an encoded "owner, name, descriptor or field type" entry of names.
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) throws IllegalAccessException, NoSuchMethodException {
        try {
            // The call-site name is a decimal index into names. strings[25] is the delimiter that
            // separates the fields of that entry. A name that is not a number, or that lies
            // outside 0 to 25, throws here and ends up as a BootstrapMethodError.
            String[] spec = names[Integer.parseInt(name)].split(strings[ints[30]]);
            // The first field must be a fully qualified class name that Class.forName can load
            // from this class's loader.
            Class<?> owner = Class.forName(spec[ints[0]]);
            String memberName = spec[ints[1]];
            MethodHandle handle = null;
            // Only the length of the fourth field matters, not its characters. For example, a
            // fourth field of length 2 gives kind 2, which selects findVirtual below.
            int kind = spec[ints[8]].length();
            // Kinds 0, 1 and 2 link methods, whose third field is a JVM method descriptor. Kinds 3
            // and above link fields, whose third field is an index into classes.
            if (Commands.lessOrEqual(kind, ints[6])) {
                // The descriptor is resolved with Commands' own class loader, so it can name
                // plugin types such as Main or GolemManager as well as platform types.
                MethodType methodType = MethodType.fromMethodDescriptorString(spec[ints[6]], Commands.class.getClassLoader());
                // Length 2 links an instance method, and the receiver becomes the first parameter
                // of the handle. Lengths 0 and 1 both fall to findStatic.
                if (Commands.equal(kind, ints[6])) {
                    handle = lookup.findVirtual(owner, memberName, methodType);
                } else {
                    handle = lookup.findStatic(owner, memberName, methodType);
                }
            } else {
                // The field type comes from classes, not from a descriptor. An index such as "2"
                // selects Main, and an index above 2 throws ArrayIndexOutOfBoundsException, which
                // is wrapped below.
                Class<?> fieldType = classes[Integer.parseInt(spec[ints[6]])];
                // Kind 3 links an instance getter, kind 4 a static getter, kind 5 an instance
                // setter, and any longer kind a static setter.
                if (Commands.equal(kind, ints[8])) {
                    handle = lookup.findGetter(owner, memberName, fieldType);
                } else if (Commands.equal(kind, ints[9])) {
                    handle = lookup.findStaticGetter(owner, memberName, fieldType);
                } else if (Commands.equal(kind, ints[10])) {
                    handle = lookup.findSetter(owner, memberName, fieldType);
                } else {
                    handle = lookup.findStaticSetter(owner, memberName, fieldType);
                }
            }
            // A ConstantCallSite never changes its target, so each cached site keeps the member
            // resolved here for the life of the class.
            return new ConstantCallSite(handle);
        }
        catch (Exception exception) {
            // Every checked or runtime failure, including parse, lookup and access errors, is
            // reported as one BootstrapMethodError that carries the original exception as its
            // cause.
            throw new BootstrapMethodError(exception);
        }
    }

    private static boolean lessThan(int a, int b) {
        return a < b;
    }

    private static boolean greaterOrEqual(int a, int b) {
        return a >= b;
    }

    /**
     * Base64-decodes the input into UTF-8 text, then XORs each character with the key characters
     * in turn. An empty input gives an empty string. A non-empty input needs a non-empty key,
     * because the modulo by the key length would otherwise divide by zero.
     */
    private static String decodeXor(String in, String key) {
        in = new String(Base64.getDecoder().decode(in.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int i = ints[0];
        char[] chars = in.toCharArray();
        int length = chars.length;
        // Walks the decoded characters, not the raw Base64 text, so the key lines up with the
        // decoded characters.
        for (int index = ints[0]; Commands.lessThan(index, length); ++index) {
            char c = chars[index];
            // The key index wraps around. With a three-character key, decoded character 4 is XORed
            // with keyChars[1], because 4 % 3 is 1.
            out.append((char)(c ^ keyChars[i++ % keyChars.length]));
        }
        return String.valueOf(out);
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    /**
     * Hashes the key text, keeps the first 8 bytes of the digest as a DES key, then Base64-decodes
     * and decrypts the data as UTF-8. Any failure prints the stack trace and returns null, so the
     * matching strings slot is left null instead of stopping class initialization.
     */
    private static String decryptDes(String data, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] keyBytes = sha.digest(key.getBytes(StandardCharsets.UTF_8));
            // Arrays.copyOf trims the digest to ints[13], which is 8 bytes, the key length DES
            // uses. If the digest were shorter, copyOf would pad it with zero bytes.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(keyBytes, ints[13]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // ints[6] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(ints[6], secretKey);
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
            return new String(decrypted, StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Produces the parts array from which initStrings decodes its first nine entries.
     */
    private static void initParts() {
        // Element 0 of a fresh exception's stack trace is this method itself, so getFileName
        // returns the source file name recorded for Commands. It is null when that name was not
        // recorded, and the substring call would then throw during class initialization.
        String fileName = new Exception().getStackTrace()[ints[0]].getFileName();
        String base64 = fileName.substring(fileName.indexOf("") + ints[1], fileName.lastIndexOf(""));
        // The resulting pieces are consumed in consecutive pairs of data and key: parts 0 and 1,
        // then 2 and 3, up to 16 and 17.
        parts = base64.split("");
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    /**
     * Always returns true, so the server never falls back to printing the command's usage text.
     * Only arguments[0] is examined, and any further arguments are ignored.
     */
    public boolean onCommand(CommandSender commandSender, Command command, String commandAlias, String[] arguments) {
        // The ternary turns the instanceof test into 1 or 0, and isZero picks the branch for a
        // sender that is not a Player.
        if (Commands.isZero(commandSender instanceof Player ? ints[1] : ints[0])) {
            // Evaluation starts from the innermost call: fetchText's string goes into an empty
            // builder first, strings[0] follows it, and the builder is then converted and passed
            // to the sender.
            Commands.sendSenderMessage(commandSender, Commands.builderToString(Commands.appendText(Commands.appendText2(new StringBuilder(), Commands.fetchText()), strings[ints[0]])));
            // ints[1] is 1, so this is true.
            return ints[1] != 0;
        }
        // The cast is safe here, because the check above has returned for every sender that is not
        // a Player.
        Player player = (Player)commandSender;
        // Taken once, before any branch. Every playSound call below receives this same Location,
        // even in branches that run other actions first.
        Location location = Commands.getLocation(player);
        // A new GolemManager is created on each call and passed to the branch wrappers, so no
        // manager is shared between commands.
        GolemManager golemManager = new GolemManager();
        if (Commands.greaterOrEqual(arguments.length, ints[1])) {
            String string = arguments[ints[0]];
            // -1 matches no case of the second switch, so an argument that no case recognizes
            // reaches the default branch.
            int n2 = ints[2];
            // Each label must also pass a sameValue check before it sets n2, so two different
            // strings with the same hashOf value cannot select a branch on the label alone.
            switch (Commands.hashOf(string)) {
                case -934641255: {
                    // Boxes the case constant ints[5] and the result of a second hash call on the
                    // same argument, and compares them through a linked (Integer, Object) to
                    // boolean target. A false result leaves n2 at -1.
                    if (!Commands.isNonZero(Commands.sameValue(Commands.boxInt(ints[5]), Commands.boxInt2(Commands.hashOf2(string))) ? ints[1] : ints[0])) break;
                    // This label selects branch 2, the one that runs a Main call.
                    n2 = ints[6];
                    break;
                }
                case 3198785: {
                    // The same two-step test, here using ints[7], which equals this label.
                    if (!Commands.isNonZero(Commands.sameValue2(Commands.boxInt3(ints[7]), Commands.boxInt4(Commands.hashOf3(string))) ? ints[1] : ints[0])) break;
                    // Selects branch 3, the one that sends five strings.
                    n2 = ints[8];
                    break;
                }
                case 1097387304: {
                    // Confirms the label through ints[4] and hashOf4.
                    if (!Commands.isNonZero(Commands.sameValue3(Commands.boxInt5(ints[4]), Commands.boxInt6(Commands.hashOf4(string))) ? ints[1] : ints[0])) break;
                    // Selects branch 1, the one with a single GolemManager action.
                    n2 = ints[1];
                    break;
                }
                case 1433904217: {
                    // Confirms the label through ints[3] and hashOf5. As the last arm of the
                    // switch, it needs no break.
                    if (!Commands.isNonZero(Commands.sameValue4(Commands.boxInt7(ints[3]), Commands.boxInt8(Commands.hashOf5(string))) ? ints[1] : ints[0])) break;
                    // Selects branch 0, the one that runs four GolemManager actions.
                    n2 = ints[0];
                }
            }
            // Every branch sends exactly one reply, whether its check passes or fails, apart from
            // the success path of branch 3, which sends five.
            switch (n2) {
                case 0: {
                    // strings[1] is the second argument of branch 0's check. When the check
                    // returns false, none of the four actions run.
                    if (Commands.isNonZero(Commands.hasPermission(player, strings[ints[1]]) ? ints[1] : ints[0])) {
                        // These four calls run in this order on one manager: a first
                        // single-argument call, a call that takes the player's current Location, a
                        // second single-argument call, and a call with no arguments.
                        Commands.prepareGolems(golemManager);
                        // getLocation2 links its own site, so this Location is fetched when the
                        // action runs rather than reused from the start of the command.
                        Commands.spawnGolem(golemManager, Commands.getLocation2(player));
                        Commands.resetGolems(golemManager);
                        Commands.clearGolems();
                        // The reply joins fetchText33's string with strings[2].
                        Commands.sendPlayerMessage(player, Commands.builderToString30(Commands.appendText31(Commands.appendText32(new StringBuilder(), Commands.fetchText33()), strings[ints[6]])));
                        // The Sound comes from a linked XSound-to-Sound conversion of a linked
                        // XSound, and 5.0f and 1.0f are passed as the two float arguments.
                        Commands.playSound(player, location, Commands.soundOf(Commands.soundOf36()), 5.0f, 1.0f);
                        break;
                    }
                    // Reply when branch 0's check fails: fetchText41's string followed by
                    // strings[3].
                    Commands.sendPlayerMessage2(player, Commands.builderToString38(Commands.appendText39(Commands.appendText40(new StringBuilder(), Commands.fetchText41()), strings[ints[8]])));
                    break;
                }
                case 1: {
                    // Branch 1 uses strings[4] in its check.
                    if (Commands.isNonZero(Commands.hasPermission2(player, strings[ints[9]]) ? ints[1] : ints[0])) {
                        // The only GolemManager call in this branch, followed by a reply and a
                        // sound.
                        Commands.prepareGolems3(golemManager);
                        // fetchText48's string followed by strings[5].
                        Commands.sendPlayerMessage3(player, Commands.builderToString4(Commands.appendText7(Commands.appendText8(new StringBuilder(), Commands.fetchText48()), strings[ints[10]])));
                        Commands.playSound2(player, location, Commands.soundOf2(Commands.soundOf51()), 5.0f, 1.0f);
                        break;
                    }
                    // Reply when branch 1's check fails, ending with strings[6].
                    Commands.sendPlayerMessage4(player, Commands.builderToString5(Commands.appendText9(Commands.appendText10(new StringBuilder(), Commands.fetchText56()), strings[ints[11]])));
                    break;
                }
                case 2: {
                    // Branch 2 uses strings[7] in its check.
                    if (Commands.isNonZero(Commands.hasPermission3(player, strings[ints[12]]) ? ints[1] : ints[0])) {
                        // The Main instance comes from a linked zero-argument supplier and is
                        // passed straight to a linked (Main) call.
                        Commands.runMain(Commands.getMain());
                        // fetchText64's string followed by strings[8].
                        Commands.sendPlayerMessage5(player, Commands.builderToString6(Commands.appendText11(Commands.appendText12(new StringBuilder(), Commands.fetchText64()), strings[ints[13]])));
                        Commands.playSound3(player, location, Commands.soundOf3(Commands.soundOf67()), 5.0f, 1.0f);
                        // Unlike branches 0 and 1, this branch calls the GolemManager last, after
                        // the reply and the sound.
                        Commands.prepareGolems4(golemManager);
                        break;
                    }
                    // Reply when branch 2's check fails, ending with strings[9].
                    Commands.sendPlayerMessage6(player, Commands.builderToString7(Commands.appendText13(Commands.appendText14(new StringBuilder(), Commands.fetchText73()), strings[ints[14]])));
                    break;
                }
                case 3: {
                    // Branch 3 uses strings[10] in its check.
                    if (Commands.isNonZero(Commands.hasPermission4(player, strings[ints[15]]) ? ints[1] : ints[0])) {
                        // Five fixed strings, entries 11 to 15, are passed one per call in index
                        // order, and none of them goes through a StringBuilder.
                        Commands.sendPlayerMessage7(player, strings[ints[16]]);
                        Commands.sendPlayerMessage8(player, strings[ints[17]]);
                        Commands.sendPlayerMessage9(player, strings[ints[18]]);
                        Commands.sendPlayerMessage10(player, strings[ints[19]]);
                        Commands.sendPlayerMessage11(player, strings[ints[20]]);
                        // Its Sound comes from the XSound chain linked in cells 83 and 82.
                        Commands.playSound4(player, location, Commands.soundOf4(Commands.soundOf82()), 5.0f, 1.0f);
                        break;
                    }
                    // Reply when branch 3's check fails: fetchText87's string followed by
                    // strings[16].
                    Commands.sendPlayerMessage12(player, Commands.builderToString8(Commands.appendText15(Commands.appendText16(new StringBuilder(), Commands.fetchText87()), strings[ints[21]])));
                    break;
                }
                default: {
                    // Reached when n2 is still -1, either because hashOf matched no label or
                    // because a sameValue check failed. It sends fetchText92's string followed by
                    // strings[17].
                    Commands.sendPlayerMessage13(player, Commands.builderToString9(Commands.appendText17(Commands.appendText18(new StringBuilder(), Commands.fetchText92()), strings[ints[22]])));
                }
            }
        } else {
            // With no arguments, six strings go to the sender in order. The second and third carry
            // values read from a PluginDescriptionFile.
            Commands.sendSenderMessage2(commandSender, strings[ints[23]]);
            // strings[19] followed by the String that describeName reads from the
            // PluginDescriptionFile of the Main returned by getMain2.
            Commands.sendSenderMessage3(commandSender, Commands.builderToString10(Commands.appendText19(Commands.appendText20(new StringBuilder(), strings[ints[24]]), Commands.describeName(Commands.getDescription(Commands.getMain2())))));
            // strings[20] followed by the List from getAuthors, appended as an Object, so it
            // appears in the List's own toString form.
            Commands.sendSenderMessage4(commandSender, Commands.builderToString11(Commands.appendObject(Commands.appendText21(new StringBuilder(), strings[ints[25]]), Commands.getAuthors(Commands.getDescription2(Commands.getMain3())))));
            Commands.sendSenderMessage5(commandSender, strings[ints[26]]);
            Commands.sendSenderMessage6(commandSender, strings[ints[27]]);
            // Three pieces in order: strings[23], fetchText115's string, then strings[24]. The
            // innermost append runs first.
            Commands.sendSenderMessage7(commandSender, Commands.builderToString12(Commands.appendText22(Commands.appendText23(Commands.appendText24(new StringBuilder(), strings[ints[28]]), Commands.fetchText115()), strings[ints[29]])));
            // The no-argument path also ends with a sound at the Location taken at the start.
            Commands.playSound5(player, location, Commands.soundOf5(Commands.soundOf118()), 5.0f, 1.0f);
        }
        // Reached by every Player path, so the method returns true in every case.
        return ints[1] != 0;
    }

    private static boolean lessOrEqual(int a, int b) {
        return a <= b;
    }

    /**
     * Copies strings 26 to 51 into names through a permuted index map, then fills classes. Sorted,
     * the 26 target indices are exactly 0 to 25, so every slot of names is set.
     */
    private static void initNames() {
        // ints[31] is 26, which matches the 26 assignments below.
        names = new String[ints[31]];
        // For example, ints[19] is 14 and ints[31] is 26, so names[14] receives strings[26]. Every
        // other line follows the same rule: ints[k] is k minus 5 once k is 9 or more.
        Commands.names[ints[19]] = strings[ints[31]];
        Commands.names[ints[18]] = strings[ints[32]];
        Commands.names[ints[23]] = strings[ints[33]];
        Commands.names[ints[0]] = strings[ints[34]];
        Commands.names[ints[17]] = strings[ints[35]];
        Commands.names[ints[13]] = strings[ints[36]];
        Commands.names[ints[9]] = strings[ints[37]];
        Commands.names[ints[27]] = strings[ints[38]];
        Commands.names[ints[30]] = strings[ints[39]];
        Commands.names[ints[6]] = strings[ints[40]];
        Commands.names[ints[15]] = strings[ints[41]];
        Commands.names[ints[14]] = strings[ints[42]];
        Commands.names[ints[26]] = strings[ints[43]];
        Commands.names[ints[8]] = strings[ints[44]];
        Commands.names[ints[10]] = strings[ints[45]];
        Commands.names[ints[11]] = strings[ints[46]];
        Commands.names[ints[20]] = strings[ints[47]];
        Commands.names[ints[28]] = strings[ints[48]];
        Commands.names[ints[1]] = strings[ints[49]];
        Commands.names[ints[12]] = strings[ints[50]];
        Commands.names[ints[29]] = strings[ints[51]];
        Commands.names[ints[22]] = strings[ints[52]];
        Commands.names[ints[21]] = strings[ints[53]];
        Commands.names[ints[16]] = strings[ints[54]];
        Commands.names[ints[24]] = strings[ints[55]];
        Commands.names[ints[25]] = strings[ints[56]];
        // ints[8] is 3, giving one slot for each field-type index that bootstrap can read.
        classes = new Class[ints[8]];
        classes[ints[1]] = XSound.class;
        classes[ints[6]] = Main.class;
        classes[ints[0]] = String.class;
    }

    /**
     * Works like decryptDes, except that the whole digest becomes the AES key, so the digest
     * length sets the key size and must be one that AES accepts. Failures print the stack trace
     * and return null.
     */
    private static String decryptAes(String data, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] keyBytes = sha.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            // Opens the cipher in DECRYPT_MODE, whose value is 2.
            cipher.init(ints[6], secretKey);
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
            return new String(decrypted, StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean equal(int a, int b) {
        return a == b;
    }

    /**
     * Fills all 58 slots with fixed values. Other code reads a small number such as 3 as ints[8]
     * rather than writing it directly, so changing any entry here changes every use of it,
     * including the indexes into strings and names.
     */
    private static void initInts() {
        ints = new int[58];
        Commands.ints[0] = 0;
        Commands.ints[1] = 1;
        // The "no branch" value that onCommand's second switch leaves to its default case.
        Commands.ints[2] = -1;
        // Entries 3, 4, 5 and 7 equal the four case labels in onCommand, and each arm compares its
        // label against one of them through sameValue.
        Commands.ints[3] = 1433904217;
        Commands.ints[4] = 1097387304;
        Commands.ints[5] = -934641255;
        // The value 2 serves both as DECRYPT_MODE in the decrypt helpers and as the kind threshold
        // in bootstrap.
        Commands.ints[6] = 2;
        Commands.ints[7] = 3198785;
        Commands.ints[8] = 3;
        Commands.ints[9] = 4;
        Commands.ints[10] = 5;
        Commands.ints[11] = 6;
        Commands.ints[12] = 7;
        Commands.ints[13] = 8;
        Commands.ints[14] = 9;
        Commands.ints[15] = 10;
        Commands.ints[16] = 11;
        Commands.ints[17] = 12;
        Commands.ints[18] = 13;
        Commands.ints[19] = 14;
        Commands.ints[20] = 15;
        Commands.ints[21] = 16;
        Commands.ints[22] = 17;
        Commands.ints[23] = 18;
        Commands.ints[24] = 19;
        Commands.ints[25] = 20;
        Commands.ints[26] = 21;
        Commands.ints[27] = 22;
        Commands.ints[28] = 23;
        Commands.ints[29] = 24;
        Commands.ints[30] = 25;
        Commands.ints[31] = 26;
        Commands.ints[32] = 27;
        Commands.ints[33] = 28;
        Commands.ints[34] = 29;
        Commands.ints[35] = 30;
        Commands.ints[36] = 31;
        Commands.ints[37] = 32;
        Commands.ints[38] = 33;
        Commands.ints[39] = 34;
        Commands.ints[40] = 35;
        Commands.ints[41] = 36;
        Commands.ints[42] = 37;
        Commands.ints[43] = 38;
        Commands.ints[44] = 39;
        Commands.ints[45] = 40;
        Commands.ints[46] = 41;
        Commands.ints[47] = 42;
        Commands.ints[48] = 43;
        Commands.ints[49] = 44;
        Commands.ints[50] = 45;
        Commands.ints[51] = 46;
        Commands.ints[52] = 47;
        Commands.ints[53] = 48;
        Commands.ints[54] = 49;
        Commands.ints[55] = 50;
        Commands.ints[56] = 51;
        Commands.ints[57] = 52;
    }

    /**
     * Follows the same pattern as decryptAes: hash the key, build the key spec and the cipher,
     * Base64-decode the data, decrypt it and return UTF-8 text. The algorithm names come from the
     * literals in this method. Any failure prints the stack trace and yields null.
     */
    private static String decryptDefault(String data, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] keyBytes = sha.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "");
            Cipher cipher = Cipher.getInstance("");
            // DECRYPT_MODE, whose value is 2.
            cipher.init(ints[6], secretKey);
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
            return new String(decrypted, StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initStrings() {
        // ints[57] is 52. The 52 assignments below write indices 0 to 51, one each.
        strings = new String[ints[57]];
        // The first nine entries decode consecutive pairs from parts, each pair being data then
        // key. The decoder for each entry is fixed here, so changing a piece means changing it
        // together with the helper that decodes it.
        Commands.strings[ints[0]] = Commands.decodeXor(parts[ints[0]], parts[ints[1]]);
        Commands.strings[ints[1]] = Commands.decodeXor(parts[ints[6]], parts[ints[8]]);
        // Entry 2, from parts 4 and 5. Entries 2, 3 and 4 use the AES helper.
        Commands.strings[ints[6]] = Commands.decryptAes(parts[ints[9]], parts[ints[10]]);
        Commands.strings[ints[8]] = Commands.decryptAes(parts[ints[11]], parts[ints[12]]);
        Commands.strings[ints[9]] = Commands.decryptAes(parts[ints[13]], parts[ints[14]]);
        // Entry 5, from parts 10 and 11, uses the DES helper, as entry 7 does.
        Commands.strings[ints[10]] = Commands.decryptDes(parts[ints[15]], parts[ints[16]]);
        Commands.strings[ints[11]] = Commands.decodeXor(parts[ints[17]], parts[ints[18]]);
        Commands.strings[ints[12]] = Commands.decryptDes(parts[ints[19]], parts[ints[20]]);
        Commands.strings[ints[13]] = Commands.decodeXor(parts[ints[21]], parts[ints[22]]);
        Commands.strings[ints[14]] = Commands.decodeXor("", "");
        Commands.strings[ints[15]] = Commands.decryptDes("", "");
        Commands.strings[ints[16]] = Commands.decryptAes("", "");
        Commands.strings[ints[17]] = Commands.decryptAes("", "");
        Commands.strings[ints[18]] = Commands.decodeXor("", "");
        Commands.strings[ints[19]] = Commands.decodeXor("", "");
        Commands.strings[ints[20]] = Commands.decryptDes("", "");
        Commands.strings[ints[21]] = Commands.decryptAes("", "");
        Commands.strings[ints[22]] = Commands.decryptAes("", "");
        Commands.strings[ints[23]] = Commands.decodeXor("", "");
        Commands.strings[ints[24]] = Commands.decodeXor("", "");
        Commands.strings[ints[25]] = Commands.decryptDes("", "");
        Commands.strings[ints[26]] = Commands.decryptDes("", "");
        Commands.strings[ints[27]] = Commands.decodeXor("", "");
        Commands.strings[ints[28]] = Commands.decryptAes("", "");
        Commands.strings[ints[29]] = Commands.decryptDes("", "");
        Commands.strings[ints[30]] = Commands.decryptAes("", "");
        Commands.strings[ints[31]] = Commands.decryptDes("", "");
        Commands.strings[ints[32]] = Commands.decodeXor("", "");
        Commands.strings[ints[33]] = Commands.decryptDes("", "");
        Commands.strings[ints[34]] = Commands.decryptAes("", "");
        Commands.strings[ints[35]] = Commands.decodeXor("", "");
        Commands.strings[ints[36]] = Commands.decryptDes("", "");
        Commands.strings[ints[37]] = Commands.decodeXor("", "");
        Commands.strings[ints[38]] = Commands.decryptDefault("", "");
        Commands.strings[ints[39]] = Commands.decodeXor("", "");
        Commands.strings[ints[40]] = Commands.decodeXor("", "");
        Commands.strings[ints[41]] = Commands.decryptAes("", "");
        Commands.strings[ints[42]] = Commands.decodeXor("", "");
        Commands.strings[ints[43]] = Commands.decodeXor("", "");
        Commands.strings[ints[44]] = Commands.decryptDes("", "");
        Commands.strings[ints[45]] = Commands.decryptDes("", "");
        Commands.strings[ints[46]] = Commands.decryptAes("", "");
        Commands.strings[ints[47]] = Commands.decryptDes("", "");
        Commands.strings[ints[48]] = Commands.decodeXor("", "");
        Commands.strings[ints[49]] = Commands.decryptAes("", "");
        Commands.strings[ints[50]] = Commands.decryptDefault("", "");
        Commands.strings[ints[51]] = Commands.decryptDes("", "");
        Commands.strings[ints[52]] = Commands.decodeXor("", "");
        Commands.strings[ints[53]] = Commands.decryptAes("", "");
        Commands.strings[ints[54]] = Commands.decryptDes("", "");
        Commands.strings[ints[55]] = Commands.decodeXor("", "");
        Commands.strings[ints[56]] = Commands.decryptDes("", "");
        // Drops the pieces once every entry has been produced. Nothing after class initialization
        // may read parts.
        parts = null;
    }

    /**
     * Template shared by every wrapper below. It reads this wrapper's own cell, links the site on
     * first use, then calls its target with invokeExact. This one uses cell 0 with the
     * (CommandSender, String) to void type, and onCommand passes it the reply for a sender that is
     * not a Player.
     */
    private static void sendSenderMessage(CommandSender commandSender, String string) {
        // A lock-free read. Two threads can both find null and both link the site, and keep then
        // stores only the first result.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // Asks the bootstrap handle for a site, giving this class's lookup, a name and the
                // exact type that invokeExact below expects. Linkage.site rejects a site whose
                // target type differs.
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType1()), null);
            }
            catch (LinkageError linkageError) {
                // Stores the failure, so each later call on this cell rethrows the same
                // LinkageError without trying to link again.
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(commandSender, string);
        }
        catch (Throwable throwable) {
            // pass rethrows whatever the target threw, checked exceptions included, without
            // wrapping it.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches a handle to a static Commands method with the bootstrap signature from
     * siteType0. Every other wrapper calls this before linking its own site.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                // Resolved through a fresh lookup in Commands, so a private method is reachable.
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(Commands.class, "", siteType0()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // failure converts the reflective exception into a LinkageError so that it can be
                // cached and rethrown like any other linkage failure.
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        // Throws the cached error if the lookup failed. Otherwise it returns the same handle on
        // every call.
        return (MethodHandle)linkage.get();
    }

    /**
     * (Lookup, String, MethodType) to CallSite, the parameter list that bootstrap declares.
     */
    private static MethodType siteType0() {
        return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Site type for passing a String to a CommandSender. The wrappers for cells 0, 94, 95, 102,
     * 109, 110 and 111 use it.
     */
    private static MethodType siteType1() {
        return MethodType.methodType(Void.TYPE, new Class[]{CommandSender.class, String.class});
    }

    /**
     * Cell 2, with type StringBuilder to String. It produces the final text for the reply to a
     * sender that is not a Player.
     */
    private static String builderToString(StringBuilder stringBuilder) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Type of every builderToString wrapper. The result is cast straight to String, so the target
     * must return exactly String.
     */
    private static MethodType siteType2() {
        return MethodType.methodType(String.class, new Class[]{StringBuilder.class});
    }

    /**
     * Cell 3, with type (StringBuilder, String) to StringBuilder. It is the outer append of the
     * reply to a sender that is not a Player and adds strings[0].
     */
    private static StringBuilder appendText(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Shared by every appendText wrapper. Each returns the builder it was given, which lets
     * onCommand nest the calls.
     */
    private static MethodType siteType3() {
        return MethodType.methodType(StringBuilder.class, new Class[]{StringBuilder.class, String.class});
    }

    /**
     * Cell 4. It is the inner append, so it runs before appendText and puts fetchText's string
     * first.
     */
    private static StringBuilder appendText2(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 5, with type () to String. It supplies the first piece of the reply to a sender that is
     * not a Player.
     */
    private static String fetchText() {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Zero-argument String supplier type, shared by every fetchText wrapper.
     */
    private static MethodType siteType4() {
        return MethodType.methodType(String.class, new Class[0]);
    }

    /**
     * Cell 6, with type Player to Location. onCommand calls it once per Player command and keeps
     * the result for every sound.
     */
    private static Location getLocation(Player player) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            return (Location)((CallSite)linkage.get()).getTarget().invokeExact(player);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Type shared by getLocation and getLocation2.
     */
    private static MethodType siteType5() {
        return MethodType.methodType(Location.class, new Class[]{Player.class});
    }

    /**
     * Cell 7, with type String to int. Its result selects the case in onCommand's first switch, so
     * it must return exactly the int values used as labels for those arguments to match.
     */
    private static int hashOf(String string) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(7, null, linkageError);
            }
        }
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Type of every hashOf wrapper: String to int.
     */
    private static MethodType siteType6() {
        return MethodType.methodType(Integer.TYPE, new Class[]{String.class});
    }

    /**
     * Cell 8, with type (Integer, Object) to boolean. Its result decides whether the -934641255
     * arm sets n2 to 2.
     */
    private static boolean sameValue(Integer n, Object object) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(8, null, linkageError);
            }
        }
        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(n, object);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * The second parameter is typed Object, so an Integer is passed in as a plain Object. The cast
     * to boolean requires the target to return a primitive boolean.
     */
    private static MethodType siteType7() {
        return MethodType.methodType(Boolean.TYPE, new Class[]{Integer.class, Object.class});
    }

    /**
     * Cell 9, with type int to Integer. It boxes ints[5] for the first sameValue check.
     */
    private static Integer boxInt(int n) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(9, null, linkageError);
            }
        }
        try {
            return (Integer)((CallSite)linkage.get()).getTarget().invokeExact(n);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Boxing type int to Integer, shared by boxInt through boxInt8.
     */
    private static MethodType siteType8() {
        return MethodType.methodType(Integer.class, new Class[]{Integer.TYPE});
    }

    /**
     * Cell 10. It boxes the result of hashOf2 so that it can be passed as the Object argument of
     * sameValue.
     */
    private static Integer boxInt2(int n) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(10, null, linkageError);
            }
        }
        try {
            return (Integer)((CallSite)linkage.get()).getTarget().invokeExact(n);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 11. A second String-to-int call on the same argument, whose result sameValue compares
     * with the case constant.
     */
    private static int hashOf2(String string) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(11, null, linkageError);
            }
        }
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 12. It confirms the 3198785 arm, which sets n2 to 3.
     */
    private static boolean sameValue2(Integer n, Object object) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(12, null, linkageError);
            }
        }
        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(n, object);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 13. It boxes ints[7] for sameValue2.
     */
    private static Integer boxInt3(int n) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(13, null, linkageError);
            }
        }
        try {
            return (Integer)((CallSite)linkage.get()).getTarget().invokeExact(n);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 14. It boxes the result of hashOf3 for sameValue2.
     */
    private static Integer boxInt4(int n) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(14, null, linkageError);
            }
        }
        try {
            return (Integer)((CallSite)linkage.get()).getTarget().invokeExact(n);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 15. It gives the second hash used by the 3198785 arm.
     */
    private static int hashOf3(String string) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(15, null, linkageError);
            }
        }
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 16. It confirms the 1097387304 arm, which sets n2 to 1.
     */
    private static boolean sameValue3(Integer n, Object object) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(16, null, linkageError);
            }
        }
        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(n, object);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 17. It boxes ints[4] for sameValue3.
     */
    private static Integer boxInt5(int n) {
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(17, null, linkageError);
            }
        }
        try {
            return (Integer)((CallSite)linkage.get()).getTarget().invokeExact(n);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 18. It boxes the result of hashOf4 for sameValue3.
     */
    private static Integer boxInt6(int n) {
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(18, null, linkageError);
            }
        }
        try {
            return (Integer)((CallSite)linkage.get()).getTarget().invokeExact(n);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 19. It gives the second hash used by the 1097387304 arm.
     */
    private static int hashOf4(String string) {
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(19, null, linkageError);
            }
        }
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 20. It confirms the 1433904217 arm, which sets n2 to 0.
     */
    private static boolean sameValue4(Integer n, Object object) {
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(20, null, linkageError);
            }
        }
        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(n, object);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 21. It boxes ints[3] for sameValue4.
     */
    private static Integer boxInt7(int n) {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(21, null, linkageError);
            }
        }
        try {
            return (Integer)((CallSite)linkage.get()).getTarget().invokeExact(n);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 22. It boxes the result of hashOf5 for sameValue4.
     */
    private static Integer boxInt8(int n) {
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(22, null, linkageError);
            }
        }
        try {
            return (Integer)((CallSite)linkage.get()).getTarget().invokeExact(n);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 23. It gives the second hash used by the 1433904217 arm.
     */
    private static int hashOf5(String string) {
        Linkage linkage = Linkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(23, null, linkageError);
            }
        }
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 24, with type (Player, String) to boolean. It gates branch 0 with strings[1], and a
     * false result sends the other reply.
     */
    private static boolean hasPermission(Player player, String string) {
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(24, null, linkageError);
            }
        }
        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(player, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Type shared by the four gate wrappers, hasPermission through hasPermission4.
     */
    private static MethodType siteType9() {
        return MethodType.methodType(Boolean.TYPE, new Class[]{Player.class, String.class});
    }

    /**
     * Cell 25, with type GolemManager to void. It is the first of branch 0's four actions.
     */
    private static void prepareGolems(GolemManager golemManager) {
        Linkage linkage = Linkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType10()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(25, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(golemManager);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Single-argument GolemManager type, used by cells 25, 28, 44 and 69.
     */
    private static MethodType siteType10() {
        return MethodType.methodType(Void.TYPE, new Class[]{GolemManager.class});
    }

    /**
     * Cell 26, with type (GolemManager, Location) to void. It is the second action of branch 0 and
     * receives the Location from getLocation2.
     */
    private static void spawnGolem(GolemManager golemManager, Location location) {
        Linkage linkage = Linkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType11()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(26, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(golemManager, location);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * The only site type that pairs a GolemManager with a Location.
     */
    private static MethodType siteType11() {
        return MethodType.methodType(Void.TYPE, new Class[]{GolemManager.class, Location.class});
    }

    /**
     * Cell 27, with the same type as getLocation but its own site. It is called in the middle of
     * branch 0, so it reads the Location at that moment.
     */
    private static Location getLocation2(Player player) {
        Linkage linkage = Linkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(27, null, linkageError);
            }
        }
        try {
            return (Location)((CallSite)linkage.get()).getTarget().invokeExact(player);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 28, with type GolemManager to void. It is branch 0's third action and runs after the
     * call that takes the Location.
     */
    private static void resetGolems(GolemManager golemManager) {
        Linkage linkage = Linkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType10()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(28, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(golemManager);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 29, with type () to void. It is branch 0's last action and receives neither the manager
     * nor the player.
     */
    private static void clearGolems() {
        Linkage linkage = Linkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType12()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(29, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Zero-argument void type, used only by clearGolems.
     */
    private static MethodType siteType12() {
        return MethodType.methodType(Void.TYPE, new Class[0]);
    }

    /**
     * Cell 30, with type (Player, String) to void. It takes branch 0's success reply.
     */
    private static void sendPlayerMessage(Player player, String string) {
        Linkage linkage = Linkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType13()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(30, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(player, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * (Player, String) to void, shared by every sendPlayerMessage wrapper.
     */
    private static MethodType siteType13() {
        return MethodType.methodType(Void.TYPE, new Class[]{Player.class, String.class});
    }

    /**
     * Cell 31. It converts branch 0's success builder into the String given to sendPlayerMessage.
     */
    private static String builderToString30(StringBuilder stringBuilder) {
        Linkage linkage = Linkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(31, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 32. It is the outer append of branch 0's success reply and adds strings[2].
     */
    private static StringBuilder appendText31(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(32, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 33. It is the inner append and puts fetchText33's string first.
     */
    private static StringBuilder appendText32(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(33, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 34. It supplies the first piece of branch 0's success reply.
     */
    private static String fetchText33() {
        Linkage linkage = Linkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(34, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 35, with type (Player, Location, Sound, float, float) to void. onCommand calls it after
     * branch 0's reply with 5.0f and 1.0f.
     */
    private static void playSound(Player player, Location location, Sound sound, float f, float f2) {
        Linkage linkage = Linkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType14()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(35, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(player, location, sound, f, f2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Five-parameter sound type shared by playSound through playSound5. invokeExact needs real
     * float arguments, which the 5.0f and 1.0f literals provide.
     */
    private static MethodType siteType14() {
        return MethodType.methodType(Void.TYPE, new Class[]{Player.class, Location.class, Sound.class, Float.TYPE, Float.TYPE});
    }

    /**
     * Cell 36, with type XSound to Sound. It converts the value from soundOf36 into the Sound that
     * playSound takes.
     */
    private static Sound soundOf(XSound xSound) {
        Linkage linkage = Linkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType15()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(36, null, linkageError);
            }
        }
        try {
            return (Sound)((CallSite)linkage.get()).getTarget().invokeExact(xSound);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Conversion type shared by every soundOf wrapper that takes an XSound.
     */
    private static MethodType siteType15() {
        return MethodType.methodType(Sound.class, new Class[]{XSound.class});
    }

    /**
     * Cell 37, with type () to XSound. It is the source of branch 0's Sound.
     */
    private static XSound soundOf36() {
        Linkage linkage = Linkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType16()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(37, null, linkageError);
            }
        }
        try {
            return (XSound)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Zero-argument XSound supplier type, used by cells 37, 52, 68, 83 and 119.
     */
    private static MethodType siteType16() {
        return MethodType.methodType(XSound.class, new Class[0]);
    }

    /**
     * Cell 38. It takes branch 0's reply when the strings[1] check returns false.
     */
    private static void sendPlayerMessage2(Player player, String string) {
        Linkage linkage = Linkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType13()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(38, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(player, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 39. It converts branch 0's failed-check builder into a String.
     */
    private static String builderToString38(StringBuilder stringBuilder) {
        Linkage linkage = Linkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(39, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 40. It is the outer append of that reply and adds strings[3].
     */
    private static StringBuilder appendText39(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(40, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 41. It is the inner append and puts fetchText41's string first.
     */
    private static StringBuilder appendText40(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(41, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 42. It supplies the first piece of branch 0's failed-check reply.
     */
    private static String fetchText41() {
        Linkage linkage = Linkage.cells.get(42);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(42, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 43. It gates branch 1 with strings[4].
     */
    private static boolean hasPermission2(Player player, String string) {
        Linkage linkage = Linkage.cells.get(43);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(43, null, linkageError);
            }
        }
        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(player, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 44. It is branch 1's only GolemManager action and runs before the reply.
     */
    private static void prepareGolems3(GolemManager golemManager) {
        Linkage linkage = Linkage.cells.get(44);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType10()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(44, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(golemManager);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 45. It takes branch 1's success reply.
     */
    private static void sendPlayerMessage3(Player player, String string) {
        Linkage linkage = Linkage.cells.get(45);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType13()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(45, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(player, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 46. It converts branch 1's success builder into a String.
     */
    private static String builderToString4(StringBuilder stringBuilder) {
        Linkage linkage = Linkage.cells.get(46);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(46, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 47. It is the outer append and adds strings[5].
     */
    private static StringBuilder appendText7(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(47);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(47, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 48. It is the inner append and puts fetchText48's string first.
     */
    private static StringBuilder appendText8(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(48);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(48, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 49. It supplies the first piece of branch 1's success reply.
     */
    private static String fetchText48() {
        Linkage linkage = Linkage.cells.get(49);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(49, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 50. It is branch 1's sound, played at the Location taken at the start.
     */
    private static void playSound2(Player player, Location location, Sound sound, float f, float f2) {
        Linkage linkage = Linkage.cells.get(50);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType14()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(50, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(player, location, sound, f, f2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 51. It converts soundOf51's XSound for branch 1.
     */
    private static Sound soundOf2(XSound xSound) {
        Linkage linkage = Linkage.cells.get(51);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType15()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(51, null, linkageError);
            }
        }
        try {
            return (Sound)((CallSite)linkage.get()).getTarget().invokeExact(xSound);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 52. It supplies branch 1's XSound.
     */
    private static XSound soundOf51() {
        Linkage linkage = Linkage.cells.get(52);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType16()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(52, null, linkageError);
            }
        }
        try {
            return (XSound)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 53. It takes branch 1's reply when the strings[4] check returns false.
     */
    private static void sendPlayerMessage4(Player player, String string) {
        Linkage linkage = Linkage.cells.get(53);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(53, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType13()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(53, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(player, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 54. It converts that reply's builder into a String.
     */
    private static String builderToString5(StringBuilder stringBuilder) {
        Linkage linkage = Linkage.cells.get(54);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(54, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(54, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 55. It is the outer append and adds strings[6].
     */
    private static StringBuilder appendText9(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(55);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(55, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(55, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 56. It is the inner append and puts fetchText56's string first.
     */
    private static StringBuilder appendText10(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(56);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(56, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(56, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 57. It supplies the first piece of branch 1's failed-check reply.
     */
    private static String fetchText56() {
        Linkage linkage = Linkage.cells.get(57);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(57, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(57, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 58. It gates branch 2 with strings[7].
     */
    private static boolean hasPermission3(Player player, String string) {
        Linkage linkage = Linkage.cells.get(58);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(58, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(58, null, linkageError);
            }
        }
        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(player, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 59, with type Main to void. It is branch 2's first action and receives the instance
     * from getMain.
     */
    private static void runMain(Main main) {
        Linkage linkage = Linkage.cells.get(59);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(59, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType17()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(59, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(main);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Used only by runMain.
     */
    private static MethodType siteType17() {
        return MethodType.methodType(Void.TYPE, new Class[]{Main.class});
    }

    /**
     * Cell 60, with type () to Main. It supplies the argument for runMain.
     */
    private static Main getMain() {
        Linkage linkage = Linkage.cells.get(60);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(60, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType18()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(60, null, linkageError);
            }
        }
        try {
            return (Main)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Zero-argument Main supplier type, shared by getMain, getMain2 and getMain3, each in its own
     * cell.
     */
    private static MethodType siteType18() {
        return MethodType.methodType(Main.class, new Class[0]);
    }

    /**
     * Cell 61. It takes branch 2's success reply, after runMain has returned.
     */
    private static void sendPlayerMessage5(Player player, String string) {
        Linkage linkage = Linkage.cells.get(61);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(61, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType13()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(61, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(player, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 62. It converts branch 2's success builder into a String.
     */
    private static String builderToString6(StringBuilder stringBuilder) {
        Linkage linkage = Linkage.cells.get(62);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(62, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(62, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 63. It is the outer append and adds strings[8].
     */
    private static StringBuilder appendText11(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(63);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(63, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(63, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 64. It is the inner append and puts fetchText64's string first.
     */
    private static StringBuilder appendText12(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(64);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(64, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(64, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 65. It supplies the first piece of branch 2's success reply.
     */
    private static String fetchText64() {
        Linkage linkage = Linkage.cells.get(65);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(65, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(65, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 66. It is branch 2's sound, played before its final GolemManager call.
     */
    private static void playSound3(Player player, Location location, Sound sound, float f, float f2) {
        Linkage linkage = Linkage.cells.get(66);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(66, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType14()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(66, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(player, location, sound, f, f2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 67. It converts soundOf67's XSound for branch 2.
     */
    private static Sound soundOf3(XSound xSound) {
        Linkage linkage = Linkage.cells.get(67);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(67, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType15()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(67, null, linkageError);
            }
        }
        try {
            return (Sound)((CallSite)linkage.get()).getTarget().invokeExact(xSound);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 68. It supplies branch 2's XSound.
     */
    private static XSound soundOf67() {
        Linkage linkage = Linkage.cells.get(68);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(68, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType16()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(68, null, linkageError);
            }
        }
        try {
            return (XSound)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 69. It is the last step of branch 2's success path, so a failure here happens after the
     * reply and the sound have gone out.
     */
    private static void prepareGolems4(GolemManager golemManager) {
        Linkage linkage = Linkage.cells.get(69);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(69, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType10()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(69, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(golemManager);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 70. It takes branch 2's reply when the strings[7] check returns false.
     */
    private static void sendPlayerMessage6(Player player, String string) {
        Linkage linkage = Linkage.cells.get(70);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(70, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType13()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(70, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(player, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 71. It converts that reply's builder into a String.
     */
    private static String builderToString7(StringBuilder stringBuilder) {
        Linkage linkage = Linkage.cells.get(71);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(71, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(71, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 72. It is the outer append and adds strings[9].
     */
    private static StringBuilder appendText13(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(72);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(72, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(72, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 73. It is the inner append and puts fetchText73's string first.
     */
    private static StringBuilder appendText14(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(73);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(73, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(73, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 74. It supplies the first piece of branch 2's failed-check reply.
     */
    private static String fetchText73() {
        Linkage linkage = Linkage.cells.get(74);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(74, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(74, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 75. It gates branch 3 with strings[10].
     */
    private static boolean hasPermission4(Player player, String string) {
        Linkage linkage = Linkage.cells.get(75);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(75, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(75, null, linkageError);
            }
        }
        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(player, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 76. It is the first of branch 3's five sends and passes strings[11].
     */
    private static void sendPlayerMessage7(Player player, String string) {
        Linkage linkage = Linkage.cells.get(76);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(76, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType13()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(76, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(player, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 77. It passes strings[12], the second line of branch 3.
     */
    private static void sendPlayerMessage8(Player player, String string) {
        Linkage linkage = Linkage.cells.get(77);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(77, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType13()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(77, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(player, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 78. It passes strings[13], the third line.
     */
    private static void sendPlayerMessage9(Player player, String string) {
        Linkage linkage = Linkage.cells.get(78);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(78, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType13()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(78, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(player, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 79. It passes strings[14], the fourth line.
     */
    private static void sendPlayerMessage10(Player player, String string) {
        Linkage linkage = Linkage.cells.get(79);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(79, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType13()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(79, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(player, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 80. It passes strings[15], the fifth and last line, just before the sound.
     */
    private static void sendPlayerMessage11(Player player, String string) {
        Linkage linkage = Linkage.cells.get(80);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(80, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType13()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(80, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(player, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 81. It is branch 3's sound.
     */
    private static void playSound4(Player player, Location location, Sound sound, float f, float f2) {
        Linkage linkage = Linkage.cells.get(81);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(81, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType14()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(81, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(player, location, sound, f, f2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 82. It converts soundOf82's XSound for branch 3.
     */
    private static Sound soundOf4(XSound xSound) {
        Linkage linkage = Linkage.cells.get(82);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(82, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType15()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(82, null, linkageError);
            }
        }
        try {
            return (Sound)((CallSite)linkage.get()).getTarget().invokeExact(xSound);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 83. It supplies branch 3's XSound.
     */
    private static XSound soundOf82() {
        Linkage linkage = Linkage.cells.get(83);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(83, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType16()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(83, null, linkageError);
            }
        }
        try {
            return (XSound)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 84. It takes branch 3's reply when the strings[10] check returns false.
     */
    private static void sendPlayerMessage12(Player player, String string) {
        Linkage linkage = Linkage.cells.get(84);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(84, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType13()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(84, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(player, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 85. It converts that reply's builder into a String.
     */
    private static String builderToString8(StringBuilder stringBuilder) {
        Linkage linkage = Linkage.cells.get(85);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(85, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(85, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 86. It is the outer append and adds strings[16].
     */
    private static StringBuilder appendText15(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(86);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(86, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(86, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 87. It is the inner append and puts fetchText87's string first.
     */
    private static StringBuilder appendText16(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(87);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(87, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(87, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 88. It supplies the first piece of branch 3's failed-check reply.
     */
    private static String fetchText87() {
        Linkage linkage = Linkage.cells.get(88);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(88, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(88, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 89. It takes the default reply, used when n2 is still -1.
     */
    private static void sendPlayerMessage13(Player player, String string) {
        Linkage linkage = Linkage.cells.get(89);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(89, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType13()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(89, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(player, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 90. It converts the default builder into a String.
     */
    private static String builderToString9(StringBuilder stringBuilder) {
        Linkage linkage = Linkage.cells.get(90);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(90, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(90, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 91. It is the outer append and adds strings[17].
     */
    private static StringBuilder appendText17(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(91);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(91, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(91, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 92. It is the inner append and puts fetchText92's string first.
     */
    private static StringBuilder appendText18(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(92);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(92, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(92, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 93. It supplies the first piece of the default reply.
     */
    private static String fetchText92() {
        Linkage linkage = Linkage.cells.get(93);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(93, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(93, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 94. It is the first line of the no-argument reply and passes strings[18]. The Player
     * goes in as a CommandSender, matching the site type.
     */
    private static void sendSenderMessage2(CommandSender commandSender, String string) {
        Linkage linkage = Linkage.cells.get(94);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(94, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType1()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(94, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(commandSender, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 95. It takes the second no-argument line, which ends with the String from describeName.
     */
    private static void sendSenderMessage3(CommandSender commandSender, String string) {
        Linkage linkage = Linkage.cells.get(95);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(95, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType1()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(95, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(commandSender, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 96. It converts the second line's builder into a String.
     */
    private static String builderToString10(StringBuilder stringBuilder) {
        Linkage linkage = Linkage.cells.get(96);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(96, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(96, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 97. It is the outer append and adds describeName's result after strings[19].
     */
    private static StringBuilder appendText19(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(97);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(97, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(97, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 98. It is the inner append and puts strings[19] first.
     */
    private static StringBuilder appendText20(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(98);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(98, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(98, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 99, with type PluginDescriptionFile to String. It supplies the variable part of the
     * second line.
     */
    private static String describeName(PluginDescriptionFile pluginDescriptionFile) {
        Linkage linkage = Linkage.cells.get(99);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(99, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType19()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(99, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(pluginDescriptionFile);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Used only by describeName.
     */
    private static MethodType siteType19() {
        return MethodType.methodType(String.class, new Class[]{PluginDescriptionFile.class});
    }

    /**
     * Cell 100, with type Main to PluginDescriptionFile. It feeds describeName.
     */
    private static PluginDescriptionFile getDescription(Main main) {
        Linkage linkage = Linkage.cells.get(100);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(100, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType20()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(100, null, linkageError);
            }
        }
        try {
            return (PluginDescriptionFile)((CallSite)linkage.get()).getTarget().invokeExact(main);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Shared by getDescription and getDescription2, each in its own cell.
     */
    private static MethodType siteType20() {
        return MethodType.methodType(PluginDescriptionFile.class, new Class[]{Main.class});
    }

    /**
     * Cell 101. It supplies the Main whose description the second line reads.
     */
    private static Main getMain2() {
        Linkage linkage = Linkage.cells.get(101);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(101, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType18()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(101, null, linkageError);
            }
        }
        try {
            return (Main)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 102. It takes the third no-argument line, which ends with the value from getAuthors.
     */
    private static void sendSenderMessage4(CommandSender commandSender, String string) {
        Linkage linkage = Linkage.cells.get(102);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(102, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType1()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(102, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(commandSender, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 103. It converts the third line's builder into a String.
     */
    private static String builderToString11(StringBuilder stringBuilder) {
        Linkage linkage = Linkage.cells.get(103);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(103, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(103, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 104, with type (StringBuilder, Object) to StringBuilder. It appends the List from
     * getAuthors as an Object, so it is rendered as text.
     */
    private static StringBuilder appendObject(StringBuilder stringBuilder, Object object) {
        Linkage linkage = Linkage.cells.get(104);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(104, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType21()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(104, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, object);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * The only append type whose second parameter is Object rather than String.
     */
    private static MethodType siteType21() {
        return MethodType.methodType(StringBuilder.class, new Class[]{StringBuilder.class, Object.class});
    }

    /**
     * Cell 105. It is the inner append of the third line and puts strings[20] first.
     */
    private static StringBuilder appendText21(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(105);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(105, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(105, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 106, with type PluginDescriptionFile to List. The raw List it returns goes straight
     * into appendObject.
     */
    private static List getAuthors(PluginDescriptionFile pluginDescriptionFile) {
        Linkage linkage = Linkage.cells.get(106);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(106, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType22()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(106, null, linkageError);
            }
        }
        try {
            return (List)((CallSite)linkage.get()).getTarget().invokeExact(pluginDescriptionFile);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Used only by getAuthors.
     */
    private static MethodType siteType22() {
        return MethodType.methodType(List.class, new Class[]{PluginDescriptionFile.class});
    }

    /**
     * Cell 107. It supplies the PluginDescriptionFile that getAuthors reads.
     */
    private static PluginDescriptionFile getDescription2(Main main) {
        Linkage linkage = Linkage.cells.get(107);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(107, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType20()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(107, null, linkageError);
            }
        }
        try {
            return (PluginDescriptionFile)((CallSite)linkage.get()).getTarget().invokeExact(main);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 108. It supplies the Main for the third line, separately from getMain2.
     */
    private static Main getMain3() {
        Linkage linkage = Linkage.cells.get(108);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(108, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType18()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(108, null, linkageError);
            }
        }
        try {
            return (Main)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 109. It passes strings[21], the fourth no-argument line.
     */
    private static void sendSenderMessage5(CommandSender commandSender, String string) {
        Linkage linkage = Linkage.cells.get(109);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(109, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType1()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(109, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(commandSender, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 110. It passes strings[22], the fifth no-argument line.
     */
    private static void sendSenderMessage6(CommandSender commandSender, String string) {
        Linkage linkage = Linkage.cells.get(110);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(110, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType1()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(110, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(commandSender, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 111. It takes the sixth and last no-argument line, built from three pieces.
     */
    private static void sendSenderMessage7(CommandSender commandSender, String string) {
        Linkage linkage = Linkage.cells.get(111);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(111, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType1()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(111, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(commandSender, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 112. It converts the sixth line's builder into a String.
     */
    private static String builderToString12(StringBuilder stringBuilder) {
        Linkage linkage = Linkage.cells.get(112);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(112, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(112, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 113. It is the outermost of three appends and adds strings[24] last.
     */
    private static StringBuilder appendText22(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(113);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(113, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(113, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 114. It is the middle append and adds fetchText115's string after strings[23].
     */
    private static StringBuilder appendText23(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(114);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(114, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(114, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 115. It is the innermost append and puts strings[23] first.
     */
    private static StringBuilder appendText24(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(115);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(115, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(115, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 116. It supplies the middle piece of the sixth no-argument line.
     */
    private static String fetchText115() {
        Linkage linkage = Linkage.cells.get(116);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(116, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(116, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 117. It is the sound that ends the no-argument reply.
     */
    private static void playSound5(Player player, Location location, Sound sound, float f, float f2) {
        Linkage linkage = Linkage.cells.get(117);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(117, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType14()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(117, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(player, location, sound, f, f2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 118. It converts soundOf118's XSound for the no-argument reply.
     */
    private static Sound soundOf5(XSound xSound) {
        Linkage linkage = Linkage.cells.get(118);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(118, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType15()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(118, null, linkageError);
            }
        }
        try {
            return (Sound)((CallSite)linkage.get()).getTarget().invokeExact(xSound);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 119, the highest index, which matches the 120 cells allocated in Linkage.
     */
    private static XSound soundOf118() {
        Linkage linkage = Linkage.cells.get(119);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(119, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType16()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(119, null, linkageError);
            }
        }
        try {
            return (XSound)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Links each call site once and caches the result, including a linkage failure.
    private static final class Linkage {
        /**
         * One slot per wrapper, indexed 0 to 119. Each index must belong to exactly one wrapper,
         * because a shared index would hand one wrapper another's site and fail at invokeExact.
         */
        static final AtomicReferenceArray<Linkage> cells;
        /**
         * A CallSite for the ordinary wrappers, or a MethodHandle for cell 1. It is null when
         * linking failed.
         */
        final Object value;
        /**
         * When this is set, get throws it instead of returning value.
         */
        final LinkageError error;

        static {
            // Holds 120 slots, all null until first use.
            cells = new AtomicReferenceArray(120);
        }

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * Stores the result only if the slot is still empty, then returns whatever the slot holds.
         * If two threads race, both get the first stored Linkage.
         */
        static Linkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet does not replace an existing entry, so a cached success or failure
            // stays in place for the life of the class.
            Linkage.cells.compareAndSet(n, null, new Linkage(object, linkageError));
            // Re-reads the slot rather than returning the new object, because the compareAndSet
            // may have lost the race.
            return Linkage.cells.get(n);
        }

        /**
         * Cached failures are rethrown as the same LinkageError instance on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes a bootstrap handle with the given arguments and checks the result. It must be a
         * CallSite whose target type equals the MethodType passed in third position, which is
         * objectArray[2].
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            Object t;
            try {
                // invokeWithArguments spreads the array to match the handle's parameters, here the
                // Lookup, the name and the MethodType.
                t = methodHandle.invokeWithArguments(objectArray);
                // Any other return type is reported as a ClassCastException, which the catch below
                // wraps.
                if (!(t instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Each wrapper calls invokeExact with one fixed type, so a target whose type
                // differs is rejected at link time rather than when the wrapper makes its call.
                if (!((CallSite)t).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
            }
            catch (Error error) {
                // Errors, including a BootstrapMethodError thrown by bootstrap itself, pass
                // through without another wrapper.
                throw error;
            }
            catch (Throwable throwable) {
                // Checked and runtime exceptions become a BootstrapMethodError, which is a
                // LinkageError, so the calling wrapper caches it.
                throw new BootstrapMethodError(throwable);
            }
            return t;
        }

        /**
         * Calls a handle whose first parameter is a Lookup and returns its result after passing it
         * through an identity handle for the Class given in objectArray[2], which makes the value
         * conform to that type.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // A handle with fewer than two parameters, or whose first parameter is not a
                // Lookup, is rejected before it is invoked.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity(...).invoke converts the returned value to the requested Class, and
                // throws if the value does not conform to it.
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective lookup failure into the matching LinkageError subclass so that it
         * can be stored in a Linkage. For example, a NoSuchMethodException without a cause becomes
         * a NoSuchMethodError whose cause is the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A cause that is already a LinkageError is returned as it is.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // IncompatibleClassChangeError is the fallback for any ReflectiveOperationException
            // that none of the three checks below matches.
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause chain keeps the underlying cause when there is one, and otherwise the
            // original exception.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * Rethrows any Throwable, checked or not, without wrapping it: the unchecked cast to T
         * lets a checked exception pass out of a method that does not declare it. The
         * RuntimeException return type only lets callers write throw pass(t); the method never
         * returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Generic types are erased at run time, so this cast does not check the exception's
            // type and the original Throwable is thrown unchanged.
            throw (T)throwable;
        }
    }
}
