/*
 * Keeps two lists: every scene object for rendering, and the bricks alone. addBrick puts a brick
 * in both, removeNode takes an object out of both, and clear replaces both with empty lists.
 */
package ru.zenrevia.cupbuild;

import java.util.LinkedList;

import ru.zenrevia.cupbuild.objects.Brick;
import ru.zenrevia.cupbuild.objects.Object;

public class SceneGraph {
	private LinkedList<Object> renderGraph;
	private LinkedList<Brick> brickGraph;
	
	public SceneGraph() {
		renderGraph = new LinkedList<Object>();
		brickGraph = new LinkedList<Brick>();
	}
	public void clear()
	{
		renderGraph = new LinkedList<Object>();
		brickGraph = new LinkedList<Brick>();		
	}
	public void addNode(Object obj)
	{
		renderGraph.add(obj);
	}

	public void removeNode(Object obj)
	{
		// The contains checks make removing an absent object a no-op; remove drops only the first
		// occurrence.
		if (renderGraph.contains(obj))
			renderGraph.remove(obj);
		if (brickGraph.contains(obj))
			brickGraph.remove(obj);
	}
	
	public void addBrick(Brick brick)
	{
		brickGraph.add(brick);
		addNode(brick);
	}

	public int size()
	{
		return renderGraph.size();
	}
	
	public int brickCount()
	{
		return brickGraph.size();
	}
	
	/**
	 * The two lists are indexed separately, so a brick's index in each can differ; an index out of
	 * range throws.
	 */
	public Object getObject(int i)
	{
		return renderGraph.get(i);
	}

	public Brick getBrick(int i)
	{
		return brickGraph.get(i);
	}

}
