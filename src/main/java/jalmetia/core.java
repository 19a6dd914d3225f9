/*
 * Bridges a Java class to Clojure functions. Loading the class runs the "/jalmetia/core" namespace
 * resource. Each method then reads a private jalmetia.core Var at call time and, if it holds a
 * non-null function, invokes it with the instance and arguments. Otherwise it falls back to
 * Object's behaviour, except main, which throws.
 */
package jalmetia;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Util;
import clojure.lang.Var;

public class core {
  static {try{Util.loadWithClass("/jalmetia/core",core.class);}catch(Throwable t){throw rethrow(t);}}
  
  /**
   * Interned once at class load, but read on every call, so a Clojure redefinition takes effect at
   * once.
   */
  private static final Var mainVar = Var.internPrivate("jalmetia.core","-main");
  public static void main(String[] args){
    Object v = null;
    
    if(mainVar.isBound()){
      v = mainVar.get();
    }
    
    if(v!=null){
      ((IFn)v).applyTo(RT.seq(args));
    }else{
      throw new UnsupportedOperationException("jalmetia.core/-main not defined");
    }
  }
  
  private static final Var equalsVar = Var.internPrivate("jalmetia.core","-equals");
  public boolean equals(Object obj){
    Object v = null;
    
    if(equalsVar.isBound()){
      v = equalsVar.get();
    }
    
    if(v!=null){
      // The function must return a Boolean, or the cast fails.
      return (Boolean)((IFn)v).invoke(this,obj);
    }else{
      return super.equals(obj);
    }
  }
  
  private static final Var toStringVar = Var.internPrivate("jalmetia.core","-toString");
  public String toString(){
    Object v = null;
    
    if(toStringVar.isBound()){
      v = toStringVar.get();
    }
    
    if(v!=null){
      return (String)((IFn)v).invoke(this);
    }else{
      return super.toString();
    }
  }
  
  private static final Var hashCodeVar = Var.internPrivate("jalmetia.core","-hashCode");
  public int hashCode(){
    Object v = null;
    
    if(hashCodeVar.isBound()){
      v = hashCodeVar.get();
    }
    
    if(v!=null){
      // Any Number is accepted; a long keeps only its low 32 bits.
      return ((Number)((IFn)v).invoke(this)).intValue();
    }else{
      return super.hashCode();
    }
  }

  private static final Var cloneVar = Var.internPrivate("jalmetia.core","-clone");
  public Object clone(){
    try{
      Object v = null;
      
      if(cloneVar.isBound()){
        v = cloneVar.get();
      }
      
      if(v!=null){
        return ((IFn)v).invoke(this);
      }else{
        // The class does not implement Cloneable, so this throws CloneNotSupportedException, which
        // the catch rethrows unchecked.
        return super.clone();
      }
    }catch(Throwable t){throw rethrow(t);}
  }

  // Rethrows any throwable unchanged, bypassing checked-exception declarations.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is erased, so the original throwable propagates unchanged.
    throw (T)thrown;
  }
}
