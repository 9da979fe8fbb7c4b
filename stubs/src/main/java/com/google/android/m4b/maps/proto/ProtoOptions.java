// Stand-in for the map renderer's proto message options (proto.ProtoOptions); it carries nothing
// that the stand-in ProtoMessage reads.
package com.google.android.m4b.maps.proto;

public final class ProtoOptions {}
