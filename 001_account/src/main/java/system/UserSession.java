/*
 * Keeps two user sequence numbers shared across the whole program, the login user and the real
 * user, in static fields that start at -1 until they are set.
 */
package system;

public class UserSession{
  public static int gLogin_user_seq=-1;
  public static int gReal_user_seq=-1;

  public static int getLoginUserSeq(){
    return gLogin_user_seq;
  }
  public static int getRealUserSeq(){
    return gReal_user_seq;
  }
  public static void setLoginUserSeq(int user_seq){
    gLogin_user_seq=user_seq;
  }
  public static void setRealUserSeq(int user_seq){
    gReal_user_seq=user_seq;
  }

}
