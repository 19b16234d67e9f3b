/*
 * Plays an entity status animation on a server mob by reaching server-internal members through
 * method handles built at runtime, not through direct calls. A static initializer fills a table of
 * small integers and splits encoded text out of the class's recorded source file name. It turns
 * that text into member descriptors and keeps a single field type. Each private accessor resolves
 * its descriptor once through bootstrap, caches the call site or linkage error in a shared slot
 * array, and invokes it exactly. playAnimation chains three accessors: entity lookup, world
 * lookup, then the animation call.
 */
package jp.draravik.ig.NMS.versions;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.draravik.ig.NMS.EntityVersion;

import net.minecraft.server.v1_9_R1.EntityInsentient;
import net.minecraft.server.v1_9_R1.World;

import org.bukkit.craftbukkit.v1_9_R1.entity.CraftEntity;
import org.bukkit.entity.Entity;

@SuppressWarnings("rawtypes")
public class v1_9_R1 implements EntityVersion {
	/**
	 * Four decoded strings: index 0 is the separator that bootstrap splits descriptors on, and
	 * indices 1 to 3 become the descriptors.
	 */
	private static String[] names;
	/**
	 * Field types for getter and setter descriptors, picked by a numeric token.
	 */
	private static Class[] classes;
	/**
	 * Raw pieces cut from the file name; they are cleared once names is built.
	 */
	private static String[] parts;
	private static String[] descriptors;
	/**
	 * Index table read by nearly every method, so it must be filled before anything else runs.
	 */
	private static int[] ints;
	static {
		// Order matters: ints first because every later step indexes it, initParts before
		// initNames, which consumes and then clears parts, and initNames before initDescriptors,
		// which copies from names.
		initInts();
		initParts();
		initNames();
		initDescriptors();
	}

	@Override
	public void playAnimation(final Entity bukkit, final int animation) {
		// The cast throws ClassCastException unless the Bukkit entity is a CraftBukkit one, and
		// the next cast likewise rejects entities that are not EntityInsentient.
		final net.minecraft.server.v1_9_R1.Entity entity = entityOf((CraftEntity) bukkit);
		EntityInsentient mob = (EntityInsentient) entity;

		net.minecraft.server.v1_9_R1.World world = worldOf(mob);

		// The int is narrowed to a byte, so only its low 8 bits reach the server; for example 300
		// becomes 44.
		animate(world, entity, (byte) animation);
	}

	private static boolean intEquals(final int left, final int right) {
		return left == right;
	}

	private static boolean intBelow(final int left, final int right) {
		return left < right;
	}

	private static boolean intAtMost(final int left, final int right) {
		return left <= right;
	}

	/**
	 * Bootstrap method: resolves the descriptor at the given index to a method or field handle.
	 */
	private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) throws IllegalAccessException, NoSuchMethodException {
		try {
			// The call-site name is the decimal index into descriptors, so "0", "1" and "2" select
			// the three entries.
			final String descriptor = descriptors[Integer.parseInt(name)];
			// Tokens are the declaring class, the member name, a method descriptor or classes
			// index, and a final token whose length alone selects the kind.
			final String[] tokens = descriptor.split(names[ints[0]]);
			final Class<?> declaringClass = Class.forName(tokens[ints[0]]);
			final String memberName = tokens[ints[1]];
			final int kind = tokens[ints[2]].length();
			MethodHandle methodHandle = null;
			// Kinds up to 2 are methods: 2 finds a virtual method, and 0 or 1 a static one.
			if (intAtMost(kind, ints[3])) {
				final MethodType methodType = MethodType.fromMethodDescriptorString(tokens[ints[3]], v1_9_R1.class.getClassLoader());

				if (intEquals(kind, ints[3])) {
					methodHandle = lookup.findVirtual(declaringClass, memberName, methodType);
				} else {
					methodHandle = lookup.findStatic(declaringClass, memberName, methodType);
				}
			} else {
				// Field kinds: 3 is an instance getter, 4 a static getter, 5 an instance setter,
				// anything else a static setter; with one classes entry, the index token must be
				// "0".
				Class memberType = classes[Integer.parseInt(tokens[ints[3]])];
				if (intEquals(kind, ints[2])) {
					methodHandle = lookup.findGetter(declaringClass, memberName, memberType);
				} else if (intEquals(kind, ints[4])) {
					methodHandle = lookup.findStaticGetter(declaringClass, memberName, memberType);
				} else if (intEquals(kind, ints[5])) {
					methodHandle = lookup.findSetter(declaringClass, memberName, memberType);
				} else {
					methodHandle = lookup.findStaticSetter(declaringClass, memberName, memberType);
				}
			}

			// A ConstantCallSite keeps this target for good once it is linked.
			return new ConstantCallSite(methodHandle);
		} catch (final Exception exception) {
			// Any failure, such as a bad index, an unknown class or a null descriptor, surfaces as
			// BootstrapMethodError.
			throw new BootstrapMethodError(exception);
		}
	}

	private static String xorDecode(String data, final String key) {
		// The data is Base64-decoded to UTF-8 text first; each char is then XORed with the key
		// char at the same position, cycling the key, so with a 3-char key the fourth char uses
		// key char 0.
		data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder builder = new StringBuilder();
		final char[] keyChars = key.toCharArray();
		int index = ints[0];
		for (final char cIn : data.toCharArray()) {
			builder.append((char) (cIn ^ keyChars[index % keyChars.length]));
			++index;
		}
		return String.valueOf(builder);
	}

	private static String decryptDes(final String data, final String key) {
		try {
			final SecretKeySpec secretKeySpec = new SecretKeySpec(
					Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), ints[8]),
					"DES");
			final Cipher instance = Cipher.getInstance("DES");
			// ints[3] is 2, the value of Cipher.DECRYPT_MODE.
			instance.init(ints[3], secretKeySpec);
			return new String(instance.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (final Exception exception) {
			exception.printStackTrace();
			// A null result leaves its names entry null, so the descriptor built from it fails
			// later inside bootstrap.
			return null;
		}
	}

	private static String decryptBlowfish(final String data, final String key) {
		try {
			// The whole 16-byte MD5 digest serves as the Blowfish key.
			final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)),
					"Blowfish");
			final Cipher instance = Cipher.getInstance("Blowfish");
			instance.init(ints[3], secretKeySpec);
			return new String(instance.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (final Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}

	private static void initInts() {
		ints = new int[9];
		// The entries work out to 0, 1, 3, 2, 4, 5, 6, 7 and 8; for ints[7] the shift binds
		// tighter than XOR, giving 0x11 ^ 0x16 = 7.
		ints[0] = (0x62 ^ 0x6f) & ~(0xa6 ^ 0xab);
		ints[1] = " ".length();
		ints[2] = "   ".length();
		ints[3] = " ".length() << " ".length();
		ints[4] = " ".length() << (" ".length() << " ".length());
		ints[5] = 0x11 ^ 0x14;
		ints[6] = "   ".length() << " ".length();
		ints[7] = 0x15 ^ 4 ^ (0x6b ^ 0x60) << " ".length();
		ints[8] = " ".length() << "   ".length();
	}

	private static void initNames() {
		names = new String[ints[4]];
		// Each decode takes its data and key from consecutive parts: 0/1 XOR, 2/3 DES, 4/5
		// Blowfish, 6/7 XOR, so the file name must yield at least eight parts.
		names[ints[0]] = xorDecode(parts[ints[0]], parts[ints[1]]);
		names[ints[1]] = decryptDes(parts[ints[3]], parts[ints[2]]);
		names[ints[3]] = decryptBlowfish(parts[ints[4]], parts[ints[5]]);
		names[ints[2]] = xorDecode(parts[ints[6]], parts[ints[7]]);
		parts = null;
	}

	private static void initDescriptors() {
		descriptors = new String[ints[2]];
		// Descriptor 0 comes from names[3], descriptor 1 from names[2] and descriptor 2 from
		// names[1].
		descriptors[ints[3]] = names[ints[1]];
		descriptors[ints[1]] = names[ints[3]];
		descriptors[ints[0]] = names[ints[2]];
		classes = new Class[ints[1]];
		classes[ints[0]] = net.minecraft.server.v1_9_R1.World.class;
	}

	// The encoded string parts are carried in the source file name recorded in the stack trace.
	private static void initParts() {
		// Frame 0 is initParts itself, so this reads this class's own recorded file name; without
		// that debug attribute it is null and this line fails.
		final String fileName = new Exception().getStackTrace()[ints[0]].getFileName();
		// Keeps the text between the first ä and the last ü, then splits it on ö.
		parts = fileName.substring(fileName.indexOf("\u00e4") + ints[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
	}

	private static net.minecraft.server.v1_9_R1.Entity entityOf(CraftEntity bukkit) {
		// Slot 0 caches the entity call site; null means it has not been linked yet.
		Linkage linkage = Linkage.cells.get(0);
		if (linkage == null) {
			try {
				// A linking failure is cached too, so later calls rethrow the same error without
				// retrying.
				linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "0", entityOfType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the static types to match entityOfType exactly, so the cast
			// supplies the Entity return type.
			return (net.minecraft.server.v1_9_R1.Entity) ((CallSite) linkage.get()).getTarget().invokeExact(bukkit);
		} catch (Throwable throwable) {
			// pass rethrows checked throwables unchanged; the throw keyword only satisfies the
			// compiler.
			throw Linkage.pass(throwable);
		}
	}

	private static MethodHandle bootstrapHandle() {
		Linkage linkage = Linkage.cells.get(1);
		if (linkage == null) {
			try {
				// Slot 1 holds the bootstrap handle shared by all three accessors; reflective
				// failures become linkage errors so they fit the slot.
				linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(v1_9_R1.class, "bootstrap", bootstrapType()), null);
			} catch (ReflectiveOperationException exception) {
				linkage = Linkage.keep(1, null, Linkage.failure(exception));
			} catch (LinkageError error) {
				linkage = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linkage.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType entityOfType() {
		Class<?>[] parameters = new Class[]{CraftEntity.class};
		return MethodType.methodType(net.minecraft.server.v1_9_R1.Entity.class, parameters);
	}

	private static void animate(net.minecraft.server.v1_9_R1.World world, net.minecraft.server.v1_9_R1.Entity entity, byte status) {
		Linkage linkage = Linkage.cells.get(2);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2", animateType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(2, null, error);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(world, entity, status);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType animateType() {
		Class<?>[] parameters = new Class[]{net.minecraft.server.v1_9_R1.World.class, net.minecraft.server.v1_9_R1.Entity.class, byte.class};
		return MethodType.methodType(void.class, parameters);
	}

	private static net.minecraft.server.v1_9_R1.World worldOf(EntityInsentient mob) {
		Linkage linkage = Linkage.cells.get(3);
		if (linkage == null) {
			try {
				// Slot 3 holds descriptor "1": slot numbers and descriptor indices differ.
				linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1", worldOfType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(3, null, error);
			}
		}
		try {
			return (net.minecraft.server.v1_9_R1.World) ((CallSite) linkage.get()).getTarget().invokeExact(mob);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType worldOfType() {
		Class<?>[] parameters = new Class[]{EntityInsentient.class};
		return MethodType.methodType(net.minecraft.server.v1_9_R1.World.class, parameters);
	}

	private static final class Linkage {
		/**
		 * Slot 0 holds the entity site, 1 the bootstrap handle, 2 the animate site and 3 the world
		 * site.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);

		Linkage(Object target, LinkageError failure) {
			this.target = target;
			this.failure = failure;
		}

		final Object target;
		final LinkageError failure;

		static Linkage keep(int index, Object target, LinkageError failure) {
			// compareAndSet stores only into an empty slot, so when threads race the first result
			// wins and every caller reads that one back.
			cells.compareAndSet(index, null, new Linkage(target, failure));
			return cells.get(index);
		}

		Object get() {
			if (failure != null) {
				// A cached failure is thrown again on every call.
				throw failure;
			}
			return target;
		}

		static Object site(final MethodHandle bootstrap, final Object... args) {
			Object result;
			try {
				result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				// args are lookup, name and type, so args[2] is the expected MethodType; a
				// mismatch is rejected here, not at invokeExact.
				if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
			return result;
		}

		static Object constant(final MethodHandle bootstrap, final Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		// Maps a reflective lookup failure to the matching linkage error.
		static LinkageError failure(final ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			// IncompatibleClassChangeError is the fallback when no more specific subtype below
			// matches.
			LinkageError error = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				error = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(e.getMessage());
			}
			// The cause becomes the exception's own cause if it has one, else the exception
			// itself.
			error.initCause(e.getCause() == null ? e : e.getCause());
			return error;
		}

		// Rethrows any throwable without declaring it.
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(final Throwable e) throws T {
			// The cast is erased, and callers infer T as RuntimeException, so no throws clause is
			// needed.
			throw (T) e;
		}
	}
}
