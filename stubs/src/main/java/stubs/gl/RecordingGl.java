// Stand-in for a device's OpenGL ES 1.0 context (javax.microedition.khronos.opengles.GL10): it
// draws nothing but keeps every call, in order, with copies of its arrays and buffers as they were
// at the call; glGenTextures hands out the names 1, 2, 3...
package stubs.gl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class RecordingGl implements InvocationHandler {
  /** One GL call: the method name and its arguments (buffers as arrays of their remaining data). */
  public static final class Call {
    public final String name;
    public final List<Object> args;

    Call(String name, List<Object> args) {
      this.name = name;
      this.args = args;
    }

    @Override
    public String toString() {
      return name + args;
    }
  }

  private final List<Call> calls = new ArrayList<Call>();
  private final GL10 gl = (GL10) Proxy.newProxyInstance(
      GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, this);
  private int nextTexture = 1;

  public GL10 gl() {
    return gl;
  }

  /** The calls of the given name, oldest first. */
  public synchronized List<Call> calls(String name) {
    List<Call> named = new ArrayList<Call>();
    for (Call call : calls) {
      if (call.name.equals(name)) {
        named.add(call);
      }
    }
    return named;
  }

  @Override
  public synchronized Object invoke(Object proxy, Method method, Object[] args) {
    if (method.getDeclaringClass() == Object.class) {
      switch (method.getName()) {
        case "equals":
          return proxy == args[0];
        case "hashCode":
          return System.identityHashCode(proxy);
        default:
          return "RecordingGl" + calls.size();
      }
    }
    // Names count up from 1 for the life of the recorder and are never freed, since
    // glDeleteTextures is only recorded; a real context may hand out deleted names again.
    if (method.getName().equals("glGenTextures")) {
      int[] names = (int[]) args[1];
      for (int i = 0; i < (Integer) args[0]; i++) {
        names[(Integer) args[2] + i] = nextTexture++;
      }
    }
    List<Object> copies = new ArrayList<Object>();
    for (Object arg : args == null ? new Object[0] : args) {
      copies.add(copy(arg));
    }
    calls.add(new Call(method.getName(), copies));
    Class<?> type = method.getReturnType();
    // Every call with a result gets 0, false or null. A real GL10 gives a string from glGetString
    // and reports errors through glGetError, but here nothing is drawn or checked, so glGetError
    // always reads as no error.
    return type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE : null;
  }

  private static Object copy(Object arg) {
    if (arg instanceof Buffer) {
      Buffer buffer = ((Buffer) arg).duplicate();
      if (buffer instanceof IntBuffer) {
        int[] data = new int[buffer.remaining()];
        ((IntBuffer) buffer).get(data);
        return data;
      } else if (buffer instanceof ShortBuffer) {
        short[] data = new short[buffer.remaining()];
        ((ShortBuffer) buffer).get(data);
        return data;
      } else if (buffer instanceof FloatBuffer) {
        float[] data = new float[buffer.remaining()];
        ((FloatBuffer) buffer).get(data);
        return data;
      } else if (buffer instanceof ByteBuffer) {
        byte[] data = new byte[buffer.remaining()];
        ((ByteBuffer) buffer).get(data);
        return data;
      }
    } else if (arg instanceof int[]) {
      return ((int[]) arg).clone();
    } else if (arg instanceof float[]) {
      return ((float[]) arg).clone();
    }
    return arg;
  }
}
