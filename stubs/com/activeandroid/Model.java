// Stand-in for ActiveAndroid's Model base class (the library is not served by any reachable registry).
// The app only declares its tables through it; ActiveAndroid.initialize creates them.
package com.activeandroid;

public abstract class Model {
}
