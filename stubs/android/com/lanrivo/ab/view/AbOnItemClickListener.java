/*
 * Stand-in for AndBase's AbOnItemClickListener (com.lanrivo.ab.view, served by no registry): told
 * which page of an AbSlidingPlayView was tapped.
 */
package com.lanrivo.ab.view;

public interface AbOnItemClickListener {
    void onClick(int position);
}
