package com.brinemex.xtremefontengine;

final class R
{
}
