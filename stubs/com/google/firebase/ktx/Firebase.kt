// Stand-in for Firebase's Kotlin entry point `Firebase` (not served by Maven Central): the
// receiver of extension properties such as `Firebase.analytics`.
package com.google.firebase.ktx

object Firebase
