/*
 * Stand-in for the old ad SDK's AdRequest (no registry serves that SDK). Ad services are not
 * rebuilt here: a request carries nothing and nothing goes over the network.
 */
package com.google.ads;

public class AdRequest {
}
